/*
 * Lists the plans of the profile whose id setUserId stores in the arguments, inside a tab of a
 * sliding profile panel. onCreateView reads that id back and calls getUserPlans. When the profile
 * belongs to the logged-in user, it also shows a selector that flips mActivo and reloads.
 * getUserPlans queues the request, and fillUserPlans flattens the grouped response into one row
 * per experience. Each row gets its date and time text and wording that depends on who is viewing
 * and who organised the plan. The activity's SlidingUpPanelLayout is pointed at this tab's
 * ScrollView after each fill and on every visibility-hint change, and the reference is released in
 * onDestroy.
 */
package es.quadavex.ciclamadrid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.BaseFragment;
import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.Experiencia;
import es.quadavex.ciclamadrid.dataModel.ExperienciaPlan;
import es.quadavex.ciclamadrid.dataModel.ExperienciasUsuario;
import es.quadavex.ciclamadrid.holders.PlanHolder;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class PlanesTabFragment extends BaseFragment {

	private static final String sTag = "PlanesTabFragment";
	private View view;
	private String mUserId;
	/**
	 * true selects pending plans ("Por hacer") and is sent as 1; false selects finished ones
	 * ("Hecho") and is sent as 0.
	 */
	private boolean mActivo = true;
	/**
	 * Belongs to the hosting activity, not this view, so every tab shares it and each one
	 * registers its own scroll view.
	 */
	private SlidingUpPanelLayout slidingUpPanelLayout;
	private ScrollView planesScroll;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_planes_tab, container, false);
		// Read from the arguments, which a fragment the system recreates gets back too.
		mUserId = getArguments().getString("com.profile.edit.id");

		// Needs mUserId to be set through setUserId before the fragment is added, or the parse
		// inside throws.
		getUserPlans();

		// Stays -1 when no session id is stored, so no non-negative profile id matches it and the
		// selector stays hidden.
		long myUserId = -1;
		try {
			myUserId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
		} catch (ItemNotFoundException e) {
			e.printStackTrace();
		}

		if (myUserId == Long.parseLong(mUserId)) {
			view.findViewById(R.id.month_selector_container).setVisibility(View.VISIBLE);
			// Each tap flips the filter, relabels the selector and fetches the list again.
			view.findViewById(R.id.made_yesno_selector1_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivo = !mActivo;
					((TextView)view.findViewById(R.id.made_yesno_selector_tv)).setText(mActivo ? "Por hacer" : "Hecho");
					getUserPlans();
				}
			});
			view.findViewById(R.id.made_yesno_selector2_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delegates to the first button so both toggle through the same code.
					view.findViewById(R.id.made_yesno_selector1_btn).performClick();
				}
			});
		} else {
			view.findViewById(R.id.month_selector_container).setVisibility(View.GONE);
		}

		// Null when the activity has no such panel; later uses check for that.
		slidingUpPanelLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_profile_layout);
		planesScroll = (ScrollView) view.findViewById(R.id.scroll_planes);

		return view;
	}

	private void getUserPlans() {
		long myUserId = -1;
		try {
			myUserId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
		} catch (ItemNotFoundException e) {
			e.printStackTrace();
		}

		long userId = Long.parseLong(mUserId);
		// A negative profile id sends no request, leaving the list and the progress indicator as
		// they were.
		if (userId >= 0) {
			// -1 as external user id requests the logged-in user's own plans
			App.addRequest(ApiRequests.getUserPlans(myUserId,
					(userId != myUserId) ? userId : -1,
					(mActivo ? 1 : 0),
					new Response.Listener<ExperienciasUsuario>() {
						@Override
						public void onResponse(ExperienciasUsuario experienciasUsuario) {

							// Runs for every successful reply, including after each toggle, and
							// rebuilds the whole list.
							fillUserPlans(experienciasUsuario);
						}

					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					showProgress(false);
					Toast.makeText(getContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
				}
			}), sTag);
		}

	}

	private void fillUserPlans(ExperienciasUsuario experienciasUsuario) {

		// Flattens groups in order; for example, groups of 2 and 3 experiences yield 5 rows, the
		// first group's rows first.
		final ArrayList<Experiencia> arrayPlanes = new ArrayList<Experiencia>();

		// A null reply or a null group list leaves the list empty, so the container is simply
		// cleared.
		if (experienciasUsuario != null && experienciasUsuario.getExperienciaPlan() != null) {
			ArrayList<ExperienciaPlan> experienciaPlan = experienciasUsuario.getExperienciaPlan();

			for (int i = 0; i < experienciaPlan.size(); i++) {

				ArrayList<Experiencia> experiencias = experienciaPlan.get(i).getExperienciaPlan();

				for (int j = 0; j < experiencias.size(); j++) {
					arrayPlanes.add(experiencias.get(j));
				}
			}
		}

		long userId = -1;
		try {
			userId = App.getSessionPreferences().getLong(SessionPreferences.KEY_ID_USUARIO);
		} catch (ItemNotFoundException e) {
			e.printStackTrace();
		}

		LinearLayout container = (LinearLayout) view.findViewById(R.id.planes_tab_container);
		// Clears earlier rows so a reload replaces the list instead of appending to it.
		container.removeAllViews();

		for (int i = 0; i < arrayPlanes.size(); i++) {

			// Inflated without a parent; the row is attached by container.addView at the end of
			// the loop.
			View row = LayoutInflater.from(getBaseActivity()).inflate(R.layout.plan_row, null, false);
			PlanHolder holder = new PlanHolder(row);

			final Experiencia experiencia = arrayPlanes.get(i);

			// These defaults remain if parsing fails; a failure on the end date keeps the start
			// values already computed.
			String startDate = null, startTime="00:00", endTime="00:00";

			String startAux = experiencia.getFecha_inicio();
			String endAux = experiencia.getFecha_fin();

			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = dateFormat.parse(startAux);
				SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Reuses the same formatter for output; weekday and month names follow the
				// device's default locale.
				newDateFormat.applyPattern("EEEE d MMMM");
				startDate = newDateFormat.format(date).toString();
				// A start time of 18:30:00 becomes "18:30".
				newDateFormat.applyPattern("HH:mm");
				startTime = newDateFormat.format(date).toString();

				newDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Control characters are stripped from the end date only, before parsing.
				date = newDateFormat.parse(endAux.replaceAll("\\p{Cntrl}", ""));
				newDateFormat.applyPattern("HH:mm");
				endTime = newDateFormat.format(date).toString();

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// substring(0, 10) compares the yyyy-MM-dd part, so a row on the same day as the row
			// just before it hides its date header. Only adjacent rows are grouped this way.
			if (i > 0 && experiencia.getFecha_inicio().substring(0, 10).equals(
					arrayPlanes.get(i - 1).getFecha_inicio().substring(0, 10))) {

				holder.date.setVisibility(View.GONE);

			} else {

				holder.date.setText(startDate);
			}

			holder.timing.setText("De " + startTime + " a " + endTime);

			holder.routeName.setText(experiencia.getTitulo_ruta());

			// On the viewer's own profile the texts are in the second person; otherwise they are
			// in the third person, and the creator is compared with the profile id.
			if (Long.parseLong(mUserId) == userId) {

				// The creator id is a String, so the numeric id is turned into text first; for
				// example, 7 becomes "7".
				holder.planType.setText(experiencia.getId_usuario().equals(userId+"") ? "Has planeado una experiencia" : "Te has apuntado a una quedada");
			} else {

				holder.planType.setText(experiencia.getId_usuario().equals(mUserId) ? "Ha planeado una experiencia" : "Se ha apuntado a una quedada");
			}

			// If the viewer created the plan, the organizer block is hidden, and invitation
			// details show only on the viewer's own profile.
			if (experiencia.getId_usuario().equals(userId+"")) {

				holder.organizerInfoLay.setVisibility(View.GONE);

				if (Long.parseLong(mUserId) == userId) {

					// "3" shows going alone, "2" shows the invitee and attendee counts, and any
					// other value shows the whole-community text.
					if (experiencia.getTipo_invitacion().equals("3")) {

						holder.invited.setText("Voy a ir solo");
						holder.invited.setVisibility(View.VISIBLE);
						holder.assistants.setVisibility(View.GONE);

					} else if (experiencia.getTipo_invitacion().equals("2")) {

						// An invitee count of "-1" is shown as "0".
						String nInvitados = experiencia.getNusuario_invitado_experiencia().equals("-1") ? "0" :
								experiencia.getNusuario_invitado_experiencia();

						holder.invited.setText("Has invitado a " + nInvitados + " personas");
						holder.invited.setVisibility(View.VISIBLE);
						holder.assistants.setText(experiencia.getNusuario_asistir_experiencia() + " van a asistir");
						holder.assistants.setVisibility(View.VISIBLE);

					} else {

						holder.invited.setText("Has invitado a toda la comunidad");
						holder.invited.setVisibility(View.VISIBLE);
						holder.assistants.setVisibility(View.GONE);
					}
				} else {

					holder.invited.setVisibility(View.GONE);
				}

			} else {

				// For plans someone else created, the row shows that organizer, and tapping the
				// avatar opens their profile.
				holder.invited.setVisibility(View.GONE);

				if(!experiencia.getImagen_usuario().equals("")){

					Picasso.with(getContext())
							.load(experiencia.getImagen_usuario())
							.into(holder.organizerPic);
				}

				holder.organizer.setText("Organizado por " + experiencia.getNombre_usuario());

				holder.organizerPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new Navigator().profile(getActivity(), experiencia.getId_usuario());
					}
				});
			}

			// The attendee text is set for every row, but only the branches above change its
			// visibility.
			holder.assistants.setText(experiencia.getNusuario_asistir_experiencia() + " van a asistir");

			// Tapping anywhere on the row opens the plan's detail by its experience id.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Navigator().quedadaDetail(getActivity(), experiencia.getId_experiencia());
				}
			});
			container.addView(row);
		}

		// Tells the panel which view scrolls, so dragging inside the freshly filled list scrolls
		// it.
		if(slidingUpPanelLayout != null && planesScroll != null){

			slidingUpPanelLayout.setScrollableView(planesScroll);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Re-registers this tab's scroll view whenever its visibility hint changes, so the panel
		// follows the tab that is shown.
		if(slidingUpPanelLayout != null && planesScroll != null){

			slidingUpPanelLayout.setScrollableView(planesScroll);
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Drops the references after the superclass teardown, and detaches the scroll view from
		// the shared panel if the panel was found.
		mUserId = null;
		planesScroll = null;
		if (slidingUpPanelLayout != null) {
			slidingUpPanelLayout.setScrollableView(null);
		}
		slidingUpPanelLayout = null;
	}

	public String getUserId() {
		return mUserId;
	}

	/**
	 * Stores the id in a new arguments Bundle, replacing any earlier arguments, so onCreateView
	 * can read it back under "com.profile.edit.id".
	 */
	public void setUserId(String mUserId) {
		this.mUserId = mUserId;
		Bundle args = new Bundle();
		args.putString("com.profile.edit.id", mUserId);
		setArguments(args);
	}
}
