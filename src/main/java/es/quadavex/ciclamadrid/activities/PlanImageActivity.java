/*
 * Lets the user pick an image for a plan and returns its path to the calling activity. A path
 * passed in the starting Intent is shown in the image button. Tapping that button starts
 * ImageSelector, and onActivityResult stores the chosen image's Uri string in mImagePath while the
 * button shows a squared thumbnail. The delete button restores a placeholder and clears
 * mImagePath. That makes mImagePath the one piece of state the save button reads: it returns the
 * path with RESULT_OK, or shows an alert when nothing is selected.
 */
package es.quadavex.ciclamadrid.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.utils.ImageSelector;

public class PlanImageActivity extends AppCompatActivity {

    /**
     * Anonymous listeners use this to reach the activity, because inside them "this" is the
     * listener, not a Context.
     */
    private Context mContext = this;
    private ImageButton mImageBtn;
    /**
     * Null or empty means no image is chosen, and in that case the save button keeps the activity
     * open.
     */
    private String mImagePath;
    private ImageButton mDeleteImageBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_image);

        // Botón close
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hacer foto
        mImageBtn = (ImageButton) findViewById(R.id.get_photo_btn);
        mImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageIntent();
            }
        });

        // Verificar si hay una imagen en el Intent
        if (getIntent().getExtras() != null) {
            // The result is returned under this same key, so the caller can pass back a previous
            // choice. The empty default and a null value both skip loading.
            mImagePath = getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.image", "");
            if(mImagePath != null && !mImagePath.equals("")){
                // Mostrar imagen
                Picasso
                        .with(this)
                        .load(mImagePath)
                        .fit()
                        .centerCrop()
                        .into(mImageBtn);
            }
        }

        // Botón para borrar imagen
        mDeleteImageBtn = (ImageButton) findViewById(R.id.delete_photo_btn);
        mDeleteImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the placeholder is shown, mImagePath is set to null, so a later save shows
                // the alert instead of returning the removed image.
                Picasso
                        .with(mContext)
                        .load(R.drawable.photo_3x)
                        .into(mImageBtn);
                mImagePath = null;
                mDeleteImageBtn.setVisibility(View.GONE);
            }
        });

        declareSaveButton();
    }

    private void declareSaveButton(){
        findViewById(R.id.save_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog listener does nothing, so OK only dismisses the alert and the
                // activity stays open.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                // Si viene vacía no cerrar el plan
                if(mImagePath != null && mImagePath.length() > 0){
                    // The returned value is the original image's Uri string, not the thumbnail
                    // shown in the button.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.image", mImagePath);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }else {
                    new AlertDialog.Builder(mContext)
                            .setMessage("Debes seleccionar una imagen para la ruta")
                            .setPositiveButton(R.string.mdtp_ok, dialogClickListener)
                            .show();
                }
            }
        });

    }

    private void openImageIntent() {
        ImageSelector.getInstance().startIntent(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 333 is handled. ImageSelector turns the result into a Uri, and a null
        // Uri leaves the previous image and path untouched.
        if(requestCode == ImageSelector.REQUEST_CODE) {
            Uri changedPhotoImageUri = ImageSelector.getInstance().onActivityResult(requestCode,
                    resultCode, data);
            // Path de la imagen original
            if (changedPhotoImageUri != null) {
                // The original Uri is stored before the variable is replaced by the squaredThumb
                // result, so only the button shows the squared copy.
                mImagePath = String.valueOf(changedPhotoImageUri);
                // thumbnail for ImageButton
                changedPhotoImageUri = ImageSelector.getInstance()
                        .squaredThumb(this, changedPhotoImageUri);
                Picasso
                        .with(this)
                        .load(changedPhotoImageUri)
                        .fit()
                        .centerCrop()
                        .into(mImageBtn);
                // The delete button is shown only after a new pick here, not for an image received
                // through the Intent.
                mDeleteImageBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ImageSelector is reached through getInstance, so its state outlives this activity, and
        // clean runs here when the screen is destroyed.
        mImageBtn.onCancelPendingInputEvents();
        mDeleteImageBtn.onCancelPendingInputEvents();
        ImageSelector.getInstance().clean();
    }
}
