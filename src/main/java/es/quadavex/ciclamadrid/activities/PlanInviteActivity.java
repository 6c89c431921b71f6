/*
 * Lets the user choose how a plan is shared and returns that choice, with an optional meet point,
 * to the caller. A three-position SeekBar, also moved by three images, sets mTipoInvitacion to
 * "3", "2" or "0". The same change toggles the followers and community panels and makes the next
 * button either save at once or open PlanMeetPointActivity. Followers come from InviteActivity as
 * a list of ids, while the community option keeps a maximum count or an "all" checkbox. Values in
 * the starting Intent prefill the screen and meet point, and saveAndClose packs everything into
 * the RESULT_OK Intent.
 */
package es.quadavex.ciclamadrid.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.utils.Constants;

import java.util.ArrayList;

/**
 * Actividad para invitar a un plan.
 */
public class PlanInviteActivity extends AppCompatActivity {

    /**
     * These codes let onActivityResult tell InviteActivity results apart from
     * PlanMeetPointActivity results.
     */
    private final int REQUEST_INVITE = 34;
    private final int REQUEST_MEET_POINT = 27;
    private Context mContext = this;

    private LinearLayout mInviteFollowersLay;
    private RelativeLayout mInviteComunityLay;
    private SeekBar mSeekBar;

    /**
     * "3", "2" and "0" match seekbar positions 0, 1 and 2, and saveAndClose picks its extras from
     * this value.
     */
    private String mTipoInvitacion = Constants.PLAN_INVITAR_YO_SOLO;
    /**
     * This is the maximum for the community type. -1 is stored when "all" is checked, and -2 is
     * the default read when the Intent carries no maximum.
     */
    private int mMaxUsuario = 1;
    /**
     * Stays null until ids arrive from the caller or from InviteActivity.
     */
    private ArrayList<String> mIdsUsuario;

    private Button mNextBtn;

    /**
     * The meet point from the caller uses -500 for a missing coordinate and null for missing
     * address text. These values are only forwarded to PlanMeetPointActivity, never returned
     * directly.
     */
    private double mLatitude = -500;
    private double mLongitude = -500;
    private String mDireccion;
    private String mCodigoPostal;
    private Button mDecrementInvitedBtn;
    private TextView mMaxInvitedText;
    private Button mIncrementInvitedBtn;
    private CheckBox mAllCheckBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_invite);

        // Views and listeners must exist before the Intent is read, because the switch below calls
        // setProgress and setChecked on them, and those calls fire the listeners.
        declareInterfaceElements();

        //Intent
        if (getIntent().getExtras() != null) {
            // Tipo de invitación
            mTipoInvitacion = getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.invite.type", Constants.PLAN_INVITAR_YO_SOLO);
            mMaxUsuario = getIntent().getExtras().getInt("es.quadavex.ciclamadrid.plan.invite.max.invited", -2);
            mIdsUsuario = getIntent().getExtras().getStringArrayList("es.quadavex.ciclamadrid.plan.invite.followers");
            switch (mTipoInvitacion){
                case Constants.PLAN_INVITAR_YO_SOLO:
                    break;
                case Constants.PLAN_INVITAR_SEGUIDORES:
                    // setProgress fires onProgressChanged, which sets type "2" again, shows the
                    // followers panel and wires the next button. The label shows how many ids came
                    // in, or 0 when there are none.
                    mSeekBar.setProgress(1);
                    ((TextView)findViewById(R.id.has_invitado_a_tv))
                            .setText("Has invitado a " + (mIdsUsuario != null ? mIdsUsuario.size() : 0) + " personas");
                    break;
                case Constants.PLAN_INVITAR_TODA_LA_COMUNIDAD:
                    mSeekBar.setProgress(2);
                    // A missing maximum (-2) becomes -1. A received -1 checks "all", which
                    // disables the counter. Any other value, for example 4, is shown in the
                    // counter text.
                    if(mMaxUsuario == -2) mMaxUsuario = -1;
                    else if(mMaxUsuario == -1) mAllCheckBox.setChecked(true);
                    else mMaxInvitedText.setText(String.valueOf(mMaxUsuario));
                    break;
            }
            // Punto de encuentro
            mLatitude = getIntent().getExtras().getDouble("es.quadavex.ciclamadrid.plan.meet.point.latitude"
                    , -500);
            mLongitude = getIntent().getExtras().getDouble("es.quadavex.ciclamadrid.plan.meet.point.longitude"
                    , -500);
            mDireccion = getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.meet.point.direcci\u00f3n"
                    , null);
            mCodigoPostal = getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.meet.point.codigo.postal"
                    , null);
        }
    }

    private void declareInterfaceElements() {
        // Botón cerrar
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Layouts para ocultar y mostrar
        mInviteFollowersLay = (LinearLayout) findViewById(R.id.invite_followers_lay);
        mInviteComunityLay = (RelativeLayout) findViewById(R.id.invite_comunity_lay);

        // Suscribir next button
        mNextBtn = (Button) findViewById(R.id.next_btn);
        // The button starts wired to save, matching the default type "3", because
        // onProgressChanged only runs when the progress actually changes.
        mNextBtn.setOnClickListener(saveButtonListener);

        // Seek bar cambia entre botones
        mSeekBar = (SeekBar) findViewById(R.id.invited_seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each position sets three things together: the type string, the visibility of
                // both panels and the next button's listener. Keep them in step when adding a
                // position.
                switch (progress) {
                    case 0:
                        mInviteFollowersLay.setVisibility(View.GONE);
                        mInviteComunityLay.setVisibility(View.GONE);
                        mTipoInvitacion = Constants.PLAN_INVITAR_YO_SOLO;
                        // Guardar directamente
                        mNextBtn.setText("Guardar");
                        mNextBtn.setOnClickListener(saveButtonListener);
                        break;
                    case 1:
                        mInviteFollowersLay.setVisibility(View.VISIBLE);
                        mInviteComunityLay.setVisibility(View.GONE);
                        mTipoInvitacion = Constants.PLAN_INVITAR_SEGUIDORES;
                        // Continuar hacia la actividad de punto de encuentro
                        mNextBtn.setText("1/2 siguiente");
                        mNextBtn.setOnClickListener(nextButtonListener);
                        break;
                    case 2:
                        mInviteFollowersLay.setVisibility(View.GONE);
                        mInviteComunityLay.setVisibility(View.VISIBLE);
                        mTipoInvitacion = Constants.PLAN_INVITAR_TODA_LA_COMUNIDAD;
                        // Continuar hacia la actividad de punto de encuentro
                        mNextBtn.setText("1/2 siguiente");
                        mNextBtn.setOnClickListener(nextButtonListener);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The three images only move the seekbar, so every type change goes through
        // onProgressChanged.
        findViewById(R.id.alone_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSeekBar.setProgress(0);
            }
        });

        findViewById(R.id.followers_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSeekBar.setProgress(1);
            }
        });

        findViewById(R.id.community_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSeekBar.setProgress(2);
            }
        });

        // Invitar button
        findViewById(R.id.invite_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InviteActivity.class);
                // Si ya hay usuarios invitados, pasarlos
                if (mIdsUsuario != null && mIdsUsuario.size() > 0){
                    intent.putExtra("es.quadavex.ciclamadrid.plan.invite.followers", mIdsUsuario);
                }
                startActivityForResult(intent, REQUEST_INVITE);
            }
        });

        // Número máximo de invitados
        mMaxInvitedText = (TextView) findViewById(R.id.invited_num_tv);
        mIncrementInvitedBtn = (Button) findViewById(R.id.increment_invited_btn);
        mIncrementInvitedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values of 0 or below (-1 or -2) are first raised to 1, so one tap from -1 gives
                // 2, while a tap from 5 gives 6.
                if(mMaxUsuario <= 0) mMaxUsuario = 1;
                mMaxUsuario++;
                mMaxInvitedText.setText(mMaxUsuario + "");
            }
        });

        mDecrementInvitedBtn = (Button) findViewById(R.id.decrement_invited_btn);
        mDecrementInvitedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1: from 2 one tap gives 1, and further taps do
                // nothing.
                if(mMaxUsuario > 1) {
                    mMaxUsuario--;
                    mMaxInvitedText.setText(mMaxUsuario + "");
                }
            }
        });

        // Cuando todos los del grupo
        mAllCheckBox = (CheckBox) findViewById(R.id.all_checkbox);
        mAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking "all" only disables the counter controls. mMaxUsuario keeps its number
                // until saveAndClose replaces it with -1.
                if(isChecked){
                    mDecrementInvitedBtn.setEnabled(false);
                    mMaxInvitedText.setEnabled(false);
                    mIncrementInvitedBtn.setEnabled(false);
                }else{
                    mDecrementInvitedBtn.setEnabled(true);
                    mMaxInvitedText.setEnabled(true);
                    mIncrementInvitedBtn.setEnabled(true);
                }
            }
        });
    }

    /**
     * The stored meet point is sent so the next screen can prefill it. Coordinates go only when
     * both differ from -500, and the address only when both address and postal code are non-empty.
     */
    View.OnClickListener nextButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PlanMeetPointActivity.class);
            // Si hay datos, pasarlos
            if(mLatitude != -500 && mLongitude != -500){
                intent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.latitude"
                        , mLatitude);
                intent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.longitude"
                        , mLongitude);
            }
            if(mDireccion != null && !mDireccion.equals("") && mCodigoPostal != null && !mCodigoPostal.equals("")){
                intent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.direcci\u00f3n"
                        , mDireccion);
                intent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.codigo.postal"
                        , mCodigoPostal);
            }
            startActivityForResult(intent, REQUEST_MEET_POINT);
        }
    };

    /**
     * Saving without the meet point step sends -500 coordinates and null address fields, the same
     * values used elsewhere for "not set".
     */
    View.OnClickListener saveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveAndClose(-500, -500, null, null);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and any result other than RESULT_OK, leave the state unchanged.
        switch (requestCode){
            case REQUEST_INVITE:
                if(resultCode == RESULT_OK) {
                    // The ids come back under the key ending in "plan.invited", not the
                    // "invite.followers" key used to send them. The returned list replaces the
                    // previous selection.
                    mIdsUsuario = data.getExtras().getStringArrayList("es.quadavex.ciclamadrid.plan.invited");
                    ((TextView)findViewById(R.id.has_invitado_a_tv))
                            .setText("Has invitado a " + mIdsUsuario.size()+ " personas");
                }
                break;
            case REQUEST_MEET_POINT:
                if(resultCode == RESULT_OK){
                    // A RESULT_OK from the meet point screen ends the flow: its values go straight
                    // into saveAndClose, so this activity closes too. A cancel leaves this screen
                    // open.
                    double latitude = data.getExtras().getDouble("es.quadavex.ciclamadrid.plan.meet.point.latitude"
                                , -500);
                    double longitude = data.getExtras().getDouble("es.quadavex.ciclamadrid.plan.meet.point.longitude"
                            , -500);
                    String direccion = data.getExtras()
                            .getString("es.quadavex.ciclamadrid.plan.meet.point.direcci\u00f3n"
                                    , null);
                    String codigoPostal = data.getExtras()
                            .getString("es.quadavex.ciclamadrid.plan.meet.point.codigo.postal", null);
                    // Salvar datos
                    saveAndClose(latitude, longitude, direccion, codigoPostal);
                }
                break;
        }
    }

    private void saveAndClose(double lat, double lon, String direccion, String codigoPostal) {
        Intent returnIntent = new Intent();
        // The type is always added, and the switch adds followers or the maximum depending on it.
        // A type matching no case adds neither.
        returnIntent.putExtra("es.quadavex.ciclamadrid.plan.invite.type", mTipoInvitacion);
        // Añadir personas dependiendo del tipo de invitación
        switch (mTipoInvitacion){
            case Constants.PLAN_INVITAR_YO_SOLO:
                break;
            case Constants.PLAN_INVITAR_SEGUIDORES:
                returnIntent.putExtra("es.quadavex.ciclamadrid.plan.invite.followers"
                        , mIdsUsuario);
                break;
            case Constants.PLAN_INVITAR_TODA_LA_COMUNIDAD:
                // The maximum is stored as a String, for example "-1" when "all" is checked or "4"
                // otherwise, while the incoming maximum is read with getInt.
                if(mAllCheckBox.isChecked()){
                    mMaxUsuario = -1;
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.invite.max.invited", mMaxUsuario + "");
                }else{
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.invite.max.invited", mMaxUsuario + "");
                }
                break;
        }
        // De punto de encuentro
        returnIntent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.latitude", lat);
        returnIntent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.longitude", lon);
        returnIntent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.direcci\u00f3n", direccion);
        returnIntent.putExtra("es.quadavex.ciclamadrid.plan.meet.point.codigo.postal", codigoPostal);

        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
