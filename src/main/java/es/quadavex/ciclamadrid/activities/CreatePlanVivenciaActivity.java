/*
 * Placeholder screen that declares no layout, fields or overrides.
 */
package es.quadavex.ciclamadrid.activities;

import android.support.v7.app.AppCompatActivity;

public class CreatePlanVivenciaActivity extends AppCompatActivity {
}
