/*
 * Routes the app's entry screen: with a stored user id it goes straight to the main screen, with
 * the slider already seen it goes to login/register, and otherwise it shows a three-page carousel.
 * viewListener builds the pages on demand, and only the last page shows a button, which marks the
 * slider as seen in session preferences and moves on to login/register so later launches skip it.
 */
package es.quadavex.ciclamadrid.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

public class WellcomeActivity extends AppCompatActivity {

    private static final String sTag = "WellcomeActivity";

    /**
     * Kept so the anonymous listeners can pass the activity to Navigator.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellcome);
        mContext = this;

        // Si hay sesion directamente al main

        String idUsuario = App.getSessionPreferences().getString(SessionPreferences.KEY_ID_USUARIO, null);
        // A saved user id is checked before the slider flag, and the return stops the rest of
        // onCreate so no carousel is built.
        if (idUsuario != null) {
            new Navigator().main(this);
            finish();
            return;
        }

        // Si no hay usuario pero ya se vio el slider
        boolean splashViewed = App.getSessionPreferences().getBoolean(SessionPreferences.KEY_SPLASH_VIEWED, false);
        if (splashViewed) {
            new Navigator().loginRegister(this);
            finish();
        }

        CarouselView carouselView = (CarouselView) findViewById(R.id.splash_carousel);
        // Matches the three positions handled in viewListener; any other position would get an
        // inflated slide with none of its texts set.
        carouselView.setPageCount(3);
        carouselView.setViewListener(viewListener);
    }

    /**
     * Each call inflates a fresh slide with no parent and attaches the button listener; the
     * position chooses the title and subtitle strings and whether the button shows.
     */
    ViewListener viewListener = new ViewListener() {
        @Override
        public View setViewForPosition(int position) {
            View customView = getLayoutInflater().inflate(R.layout.wellcome_slide, null);
            TextView titulo_slide = (TextView) customView.findViewById(R.id.titulo_slide);
            TextView subtitulo_slide = (TextView) customView.findViewById(R.id.subtitulo_slide);
            Button buttonSlide = (Button) customView.findViewById(R.id.boton_slide);
            buttonSlide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is written before leaving so that later launches go straight to
                    // login/register.
                    App.getSessionPreferences().put(SessionPreferences.KEY_SPLASH_VIEWED, true);
                    new Navigator().loginRegister(mContext);
                    finish();
                }
            });

            if (position == 0) {
                titulo_slide.setText(getString(R.string.slide1_title));
                subtitulo_slide.setText(getString(R.string.slide1_subtitle));
                buttonSlide.setVisibility(View.GONE);
            } else if (position == 1) {
                titulo_slide.setText(getString(R.string.slide2_title));
                subtitulo_slide.setText(getString(R.string.slide2_subtitle));
                buttonSlide.setVisibility(View.GONE);
            } else if (position == 2) {
                titulo_slide.setText(getString(R.string.slide3_title));
                subtitulo_slide.setText(getString(R.string.slide3_subtitle));
                buttonSlide.setVisibility(View.VISIBLE);
            }
            return customView;
        }
    };
}
