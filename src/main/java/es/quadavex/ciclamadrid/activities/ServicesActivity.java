/*
 * Shows the services screen: a circular menu whose centre item opens the phone dialer with the
 * emergency number and whose other items open the specific-service screen for that item's id, plus
 * a switch that turns location tracking on and off. The switch state is stored under KEY_LOCATOR
 * in the session preferences, read back when the screen is built, and rewritten by
 * startLocationService and stopLocationService. Switching on starts tracking at once when a
 * location user id is already stored; otherwise a registration dialog posts the phone number, and
 * later a verification code, to the server and stores the returned id before starting. Starting
 * needs both the network and GPS providers enabled; otherwise the switch is reset and the system
 * location settings are offered.
 */
package es.quadavex.ciclamadrid.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.base.App;
import es.quadavex.ciclamadrid.dataModel.User;
import es.quadavex.ciclamadrid.network.ApiRequests;
import es.quadavex.ciclamadrid.network.CiclamadridPostRequest;
import es.quadavex.ciclamadrid.utils.CircleMenu;
import es.quadavex.ciclamadrid.utils.Constants;
import es.quadavex.ciclamadrid.utils.Navigator;
import es.quadavex.ciclamadrid.utils.SessionPreferences;

public class ServicesActivity extends AppCompatActivity {

    private final static String sTag = "ServicesActivity";
    /**
     * Kept as a field so the anonymous listeners below can pass the activity as a Context, where a
     * bare this would be the listener itself.
     */
    private Context mContext = this;
    /**
     * Held as a field because the registration dialog, the network error callback and
     * startLocationService all reset it to unchecked.
     */
    private Switch locationSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services2);
        ImageButton closeButton = (ImageButton) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both builders look up views, so they must run after setContentView has inflated the
        // layout.
        drawButtonsMenu();

        createSwitch();

    }

    private void drawButtonsMenu(){

        // Each item is added with a service constant as its id; that id comes back in onMenuClick
        // and picks what the click does.
        CircleMenu cm = (CircleMenu)findViewById(R.id.circle_menu);
        cm.addCenterMenuItem(getResources().getString(R.string.he_tenido_un_accidente_button), Constants.SERVICE_ACCIDENT);
        cm.addMenuItem(getResources().getString(R.string.alquilar_bicicleta_button), Constants.SERVICE_RENT_BICYCLE);
        cm.addMenuItem(getResources().getString(R.string.guardar_bicicleta_button), Constants.SERVICE_SAVE);
        cm.addMenuItem(getResources().getString(R.string.tengo_averia_button), Constants.SERVICE_BREAKDOWN);
        cm.addMenuItem(getResources().getString(R.string.hambre_sed_button), Constants.SERVICE_HUNGRY);
        cm.addMenuItem(getResources().getString(R.string.para_dormir_button), Constants.SERVICE_SLEEP);
        cm.addMenuItem(getResources().getString(R.string.quiero_transfer_button), Constants.SERVICE_TRANSFER);
        cm.addMenuItem(getResources().getString(R.string.contratar_guia_button), Constants.SERVICE_GUIDE);

        // When a menu button is click, launch the SpecificServiceActivity if the button is not
        // the center one that make a direct call to the emergency phone
        cm.setListener(new CircleMenu.IMenuListener() {
            @Override
            public void onMenuClick(CircleMenu.MenuCircle item) {

                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // has to place the call.
                if(item.id == Constants.SERVICE_ACCIDENT){ // Center button

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + Constants.TELEFONO_EMERGENCIAS_112));
                    startActivity(intent);

                }else {
                    // Every non-centre item forwards its id unchanged as the service type, so the
                    // menu ids must match what the specific-service screen expects.
                    new Navigator().specificServiceActivity(mContext, item.id);
                }
            }
        });
    }

    private void createSwitch(){
        locationSwitch = (Switch) findViewById(R.id.switch_location);
        // The saved state is applied before the listener is attached, so restoring it does not
        // start or stop the service; with no saved value the switch starts off.
        locationSwitch.setChecked(App.getSessionPreferences().getBoolean(SessionPreferences.KEY_LOCATOR, false));
        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on with no stored location user id, null or empty, opens the
                // registration dialog; with an id it starts directly, and turning off always stops
                // the service.
                if(isChecked){
                    if(App.getSessionPreferences().getString(SessionPreferences.KEY_LOCATION_USER_ID, null) == null ||
                            App.getSessionPreferences().getString(SessionPreferences.KEY_LOCATION_USER_ID, null).equals("")){
                        showLocationDialog();
                    }else{
                        startLocationService();
                    }
                }else {
                    stopLocationService();
                }
            }
        });
    }

    private void showLocationDialog() {

        // Not cancelable, so the back key cannot close it; it closes only through Cancel or a
        // successful registration.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.location_service_dialog);

        Button conditionsButton = (Button) dialog.findViewById(R.id.view_conditions_btn);
        conditionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.google.com"));
                startActivity(browserIntent);
            }
        });

        Button acceptButton = (Button) dialog.findViewById(R.id.accept_btn);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Views are looked up on each tap, so the values read are whatever the user has
                // typed by then.
                Switch acceptSwitch = (Switch) dialog.findViewById(R.id.accept_terms_switch);
                if(acceptSwitch.isChecked()){
                    EditText prefix = (EditText) dialog.findViewById(R.id.prefix_num_edit);
                    EditText number = (EditText) dialog.findViewById(R.id.cell_num_edit);

                    // Only the number must be non-empty; the prefix may be blank and is joined
                    // with no separator, so prefix 34 and number 600111222 give 34600111222.
                    if(!number.getText().toString().equals("")) {
                        String cellNumber = prefix.getText().toString()+number.getText().toString();
                        registerDeviceForLocation(dialog, cellNumber);
                    }else{
                        Toast.makeText(mContext, "Debes introducir prefijo y número de teléfono para poder activar el servicio de localización", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext, "Debes aceptar los Términos y Condiciones para poder activar el servicio de localización", Toast.LENGTH_SHORT).show();
                }

            }
        });


        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unchecking fires the switch listener, which runs stopLocationService and writes
                // false to KEY_LOCATOR before the dialog closes.
                locationSwitch.setChecked(false);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     Register this device to be located by 092.
     */
    private void registerDeviceForLocation(final Dialog dialog, String cellNumber){


        // Falls back to a fixed account string when no account is stored in the session
        // preferences.
        String account = (SessionPreferences.getAccount(mContext) != null) ? SessionPreferences.getAccount(mContext) : "abc@abc.es";

        String codigoVerificar = "";
        // The code is sent only once the verification field has been shown, so the first request
        // for a number carries an empty code.
        if(dialog.findViewById(R.id.user_verification_lay).getVisibility() == View.VISIBLE){
            codigoVerificar = ((EditText)dialog.findViewById(R.id.user_verification_edit)).getText().toString();
        }

        CiclamadridPostRequest gsonPostRequest = ApiRequests.registerUserForLocation(account, cellNumber,codigoVerificar,

                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User userObject) {

                        // A value of 0 means registered: the id is saved, tracking starts and the
                        // dialog closes; 1 means a code is needed; null or any other value does
                        // nothing and leaves the dialog open.
                        if(userObject.getVerificarTelefono() != null) {
                            if (userObject.getVerificarTelefono().equals("0")) {
                                // Saving the id lets the next switch-on skip the dialog and start
                                // tracking directly.
                                App.getSessionPreferences().put(SessionPreferences.KEY_LOCATION_USER_ID, userObject.getId_usuario());
                                startLocationService();
                                dialog.dismiss();
                            } else if (userObject.getVerificarTelefono().equals("1")) {
                                //Mostrar campo para introducir la clave de recepción
                                Toast.makeText(mContext, "Verificar usuario", Toast.LENGTH_SHORT).show();
                                // The dialog stays open; the next Accept tap finds this layout
                                // visible and resends the number with the typed code.
                                dialog.findViewById(R.id.user_verification_lay).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unchecking runs stopLocationService through the switch listener; the
                        // dialog itself stays open so the user can retry.
                        locationSwitch.setChecked(false);
                        Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        // The flag is set on App just before the request is queued under this activity's tag.
        App.setIsGeo092ServerRequest(true);
        App.addRequest(gsonPostRequest, sTag);
    }


    /**
     * Called both from the switch listener and after a successful registration, so it checks the
     * providers itself each time.
     */
    public void startLocationService(){

        if (!isLocationSystemAvailable(mContext)) {

            // Unchecking fires the listener, which runs stopLocationService; the following put
            // also stores false, so the saved state never claims tracking is on when the providers
            // are off.
            locationSwitch.setChecked(false);
            App.getSessionPreferences().put(SessionPreferences.KEY_LOCATOR, false);
            showAlerDialogLocationSystemSettings("Para iniciar el tracking debes activar el GPS\n¿Activar?");

        }else {
            // Only on this branch is the service started and the saved state set to true.
            App.getInstance().startLocationService();
            App.getSessionPreferences().put(SessionPreferences.KEY_LOCATOR, true);
            Toast.makeText(mContext, "Servicio de acompañamiento activado", Toast.LENGTH_SHORT).show();
        }
    }

    public void stopLocationService(){

        // Stops the service and clears the saved flag, so the switch reopens unchecked on the next
        // visit.
        App.getInstance().stopLocationService();
        App.getSessionPreferences().put(SessionPreferences.KEY_LOCATOR, false);
    }



    /**
     * The button carrying the affirmative label opens the system location settings; the other only
     * closes the alert and leaves the switch off.
     */
    private void showAlerDialogLocationSystemSettings(String message){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        // set dialog message
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setTitle("Sistemas de localización desactivados");
        // Together with setCanceledOnTouchOutside below, the alert can be left only through one of
        // its two buttons.
        alertDialogBuilder.setCancelable(false);

        // On press Accept Button
        alertDialogBuilder.setNegativeButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent callLocationSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callLocationSettingIntent);
            }
        });

        // On press refuse button
        alertDialogBuilder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });


        AlertDialog helpDialog = alertDialogBuilder.create();
        helpDialog.setCanceledOnTouchOutside(false);
        helpDialog.show();
    }

    /**
     * Check if location system is available and activated
     * The GPS and network location must be activated
     */
    public static boolean isLocationSystemAvailable(Context context){

        // Both providers must be on; for example GPS on with network location off returns false,
        // and tracking is not started.
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }


    /**
     Unused: the circular menu replaces these buttons.
     */
    private void serviceButtonsImplementation(){


        new Intent(mContext, SpecificServiceActivity.class);

        Button button = (Button) findViewById(R.id.to_sleep_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Navigator().specificServiceActivity(mContext, Constants.SERVICE_SLEEP);
            }
        });

        button = (Button) findViewById(R.id.transfer_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Navigator().specificServiceActivity(mContext, Constants.SERVICE_TRANSFER);
            }
        });

        button = (Button) findViewById(R.id.rent_guide_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Navigator().specificServiceActivity(mContext, Constants.SERVICE_GUIDE);
            }
        });

        button = (Button) findViewById(R.id.rent_bike_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Navigator().specificServiceActivity(mContext, Constants.SERVICE_RENT_BICYCLE);
            }
        });

        button = (Button) findViewById(R.id.save_bicycle_bnt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Navigator().specificServiceActivity(mContext, Constants.SERVICE_SAVE);
            }
        });

        button = (Button) findViewById(R.id.breakdown_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Navigator().specificServiceActivity(mContext, Constants.SERVICE_BREAKDOWN);
            }
        });

        button = (Button) findViewById(R.id.hungry_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Navigator().specificServiceActivity(mContext, Constants.SERVICE_HUNGRY);
            }
        });

        button = (Button) findViewById(R.id.accident_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Navigator().specificServiceActivity(mContext, Constants.SERVICE_ACCIDENT);
            }
        });
    }
}
