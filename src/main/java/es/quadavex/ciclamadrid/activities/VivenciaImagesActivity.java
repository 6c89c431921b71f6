/*
 * Lets the user fill up to four photo slots, starting from image Uris passed in as intent extras
 * and returning the edited set to the caller. onCreate reads the four extras, shows every
 * non-empty one and reveals the next slot's frame, so the slots open one after another. Tapping a
 * slot stores its number in settingImage and launches the shared ImageSelector; onActivityResult
 * then saves the picked Uri for that slot and shows a square thumbnail. Delete buttons clear a
 * slot's path, and the save button sends all four paths back under the same keys with RESULT_OK.
 */
package es.quadavex.ciclamadrid.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.squareup.picasso.Picasso;

import es.quadavex.ciclamadrid.R;
import es.quadavex.ciclamadrid.utils.ImageSelector;

public class VivenciaImagesActivity extends AppCompatActivity{

    /**
     * Used inside the anonymous listeners, where this would refer to the listener rather than the
     * activity.
     */
    private Context mContext = this;

    private ImageButton mImageBtn1;
    private ImageButton mImageBtn2;
    private ImageButton mImageBtn3;
    private ImageButton mImageBtn4;

    private ImageButton mDeleteImageBtn1;
    private ImageButton mDeleteImageBtn2;
    private ImageButton mDeleteImageBtn3;
    private ImageButton mDeleteImageBtn4;

    private String mImagePath1;
    private String mImagePath2;
    private String mImagePath3;
    private String mImagePath4;

    /**
     * Slot number (1 to 4) waiting for a picker result, with 0 meaning none. It is set just before
     * the picker starts and reset to 0 once the result is applied, so a result that arrives while
     * it is 0 matches no case and is dropped.
     */
    private int settingImage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vivencia_images);

        // Closing this way never calls setResult, so the caller gets Android's default
        // RESULT_CANCELED and no paths.
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Slot buttons 2 to 4 are shown or hidden through their parent, cast to FrameLayout below,
        // so in the layout these buttons must keep a FrameLayout parent or the casts fail.
        mImageBtn1 = (ImageButton)findViewById(R.id.get_photo_1_btn);
        mImageBtn2 = (ImageButton)findViewById(R.id.get_photo_2_btn);
        mImageBtn3 = (ImageButton)findViewById(R.id.get_photo_3_btn);
        mImageBtn4 = (ImageButton)findViewById(R.id.get_photo_4_btn);

        mDeleteImageBtn1 = (ImageButton)findViewById(R.id.delete_photo_1_btn);
        mDeleteImageBtn2 = (ImageButton)findViewById(R.id.delete_photo_2_btn);
        mDeleteImageBtn3 = (ImageButton)findViewById(R.id.delete_photo_3_btn);
        mDeleteImageBtn4 = (ImageButton)findViewById(R.id.delete_photo_4_btn);


        // With no extras, all four paths stay null and every slot keeps its look from the layout.
        if (getIntent().getExtras() != null){

            // These keys must match the ones the caller used and the ones written back in
            // declareSaveButton; a missing key gives null.
            mImagePath1 = getIntent().getExtras().getString("es.quadavex.ciclamadrid.vivencia.image.1", null);
            mImagePath2 = getIntent().getExtras().getString("es.quadavex.ciclamadrid.vivencia.image.2", null);
            mImagePath3 = getIntent().getExtras().getString("es.quadavex.ciclamadrid.vivencia.image.3", null);
            mImagePath4 = getIntent().getExtras().getString("es.quadavex.ciclamadrid.vivencia.image.4", null);

            // Null and empty strings both count as an empty slot. Showing slot 1 also makes slot
            // 2's frame visible, and each later block does the same for the following slot; for
            // example, paths for slots 1 and 2 only reveal frames 2 and 3, while frame 4 keeps its
            // layout visibility.
            if (mImagePath1 != null && !mImagePath1.equals("")){
                Picasso.with(this).load(mImagePath1).fit().centerCrop().into(mImageBtn1);
                mDeleteImageBtn1.setVisibility(View.VISIBLE);
                ((FrameLayout)mImageBtn2.getParent()).setVisibility(View.VISIBLE);
            }
            if (mImagePath2 != null && !mImagePath2.equals("")){
                ((FrameLayout)mImageBtn2.getParent()).setVisibility(View.VISIBLE);
                Picasso.with(this).load(mImagePath2).fit().centerCrop().into(mImageBtn2);
                mDeleteImageBtn2.setVisibility(View.VISIBLE);
                ((FrameLayout)mImageBtn3.getParent()).setVisibility(View.VISIBLE);
            }
            if (mImagePath3 != null && !mImagePath3.equals("")){
                ((FrameLayout)mImageBtn3.getParent()).setVisibility(View.VISIBLE);
                Picasso.with(this).load(mImagePath3).fit().centerCrop().into(mImageBtn3);
                mDeleteImageBtn3.setVisibility(View.VISIBLE);
                ((FrameLayout)mImageBtn4.getParent()).setVisibility(View.VISIBLE);
            }
            if (mImagePath4 != null && !mImagePath4.equals("")){
                ((FrameLayout)mImageBtn4.getParent()).setVisibility(View.VISIBLE);
                Picasso.with(this).load(mImagePath4).fit().centerCrop().into(mImageBtn4);
                mDeleteImageBtn4.setVisibility(View.VISIBLE);
            }
        }

        // Both run after the button fields are looked up above, because the listeners use those
        // fields.
        declareImageButtons();
        declareSaveButton();
    }

    /**
     * Each slot button records its own number before opening the picker, because the picker result
     * does not say which slot it was for. Each delete button restores the placeholder drawable,
     * nulls the path so that save returns null for that key, and hides itself; it changes no other
     * slot's frame.
     */
    private void declareImageButtons() {
        mImageBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingImage = 1;
                openImageIntent();
            }
        });
        mImageBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingImage = 2;
                openImageIntent();
            }
        });
        mImageBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingImage = 3;
                openImageIntent();
            }
        });
        mImageBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingImage = 4;
                openImageIntent();
            }
        });

        mDeleteImageBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(mContext).load(R.drawable.photo_3x).into(mImageBtn1);
                mImagePath1 = null;
                mDeleteImageBtn1.setVisibility(View.GONE);
            }
        });
        mDeleteImageBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(mContext).load(R.drawable.photo_3x).into(mImageBtn2);
                mImagePath2 = null;
                mDeleteImageBtn2.setVisibility(View.GONE);
            }
        });
        mDeleteImageBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(mContext).load(R.drawable.photo_3x).into(mImageBtn3);
                mImagePath3 = null;
                mDeleteImageBtn3.setVisibility(View.GONE);
            }
        });
        mDeleteImageBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(mContext).load(R.drawable.photo_3x).into(mImageBtn4);
                mImagePath4 = null;
                mDeleteImageBtn4.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Paths of empty or deleted slots are still put as null extras, so the caller reads null for
     * those keys, as it would if the extras were missing.
     */
    private void declareSaveButton() {
        findViewById(R.id.save_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent ();
                returnIntent.putExtra("es.quadavex.ciclamadrid.vivencia.image.1",mImagePath1);
                returnIntent.putExtra("es.quadavex.ciclamadrid.vivencia.image.2",mImagePath2);
                returnIntent.putExtra("es.quadavex.ciclamadrid.vivencia.image.3",mImagePath3);
                returnIntent.putExtra("es.quadavex.ciclamadrid.vivencia.image.4",mImagePath4);
                // Finishing right after setResult hands this intent back to the activity that
                // started this one.
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });
    }


    /**
     * Passing this activity lets the selector start the picker from here; its result is recognised
     * below by ImageSelector.REQUEST_CODE.
     */
    private void openImageIntent() {
        ImageSelector.getInstance().startIntent(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes go only to the superclass. When the selector returns a
        // null Uri, nothing changes and settingImage keeps its value.
        if (requestCode == ImageSelector.REQUEST_CODE) {

            Uri changedPhotoImageUri = ImageSelector.getInstance().onActivityResult(requestCode,resultCode,data);
            if (changedPhotoImageUri != null){
                switch (settingImage){
                    case 1: {
                        // The stored path is the picked Uri's string, taken before squaredThumb
                        // replaces the local variable, so the thumbnail is only used for display
                        // while the caller gets the original Uri.
                        mImagePath1 = String.valueOf(changedPhotoImageUri);
                        changedPhotoImageUri = ImageSelector.getInstance().squaredThumb(this,changedPhotoImageUri);
                        Picasso.with(this).load(changedPhotoImageUri).fit().centerCrop().into(mImageBtn1);
                        mDeleteImageBtn1.setVisibility(View.VISIBLE);
                        ((FrameLayout)mImageBtn2.getParent()).setVisibility(View.VISIBLE);
                        settingImage = 0;
                        break;
                    }
                    case 2:{
                        mImagePath2 = String.valueOf(changedPhotoImageUri);
                        changedPhotoImageUri = ImageSelector.getInstance().squaredThumb(this,changedPhotoImageUri);
                        Picasso.with(this).load(changedPhotoImageUri).fit().centerCrop().into(mImageBtn2);
                        mDeleteImageBtn2.setVisibility(View.VISIBLE);
                        ((FrameLayout)mImageBtn3.getParent()).setVisibility(View.VISIBLE);
                        settingImage = 0;
                        break;
                    }
                    case 3:{
                        mImagePath3 = String.valueOf(changedPhotoImageUri);
                        changedPhotoImageUri = ImageSelector.getInstance().squaredThumb(this,changedPhotoImageUri);
                        Picasso.with(this).load(changedPhotoImageUri).fit().centerCrop().into(mImageBtn3);
                        mDeleteImageBtn3.setVisibility(View.VISIBLE);
                        ((FrameLayout)mImageBtn4.getParent()).setVisibility(View.VISIBLE);
                        settingImage = 0;
                        break;
                    }
                    // Slot 4 is the last one, so there is no further frame to reveal.
                    case 4:{
                        mImagePath4 = String.valueOf(changedPhotoImageUri);
                        changedPhotoImageUri = ImageSelector.getInstance().squaredThumb(this,changedPhotoImageUri);
                        Picasso.with(this).load(changedPhotoImageUri).fit().centerCrop().into(mImageBtn4);
                        mDeleteImageBtn4.setVisibility(View.VISIBLE);
                        settingImage = 0;
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picked images go back as Uris, so the shared selector is emptied here, as the other
        // picking screens do; otherwise a later profile save would upload the last pick.
        ImageSelector.getInstance().clean();
    }
}
