/*
 * Screen for entering a plan's title and description. Any earlier values from the intent extras
 * are prefilled into both boxes. Saving checks that the title and then the description each have
 * at least 3 non-space characters, shows a dialog for the first one that fails, and otherwise
 * returns both texts with RESULT_OK.
 */
package es.quadavex.ciclamadrid.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import es.quadavex.ciclamadrid.R;

public class PlanExplainActivity extends AppCompatActivity {

    private Context mContext = this;
    private EditText mTitleEdit,
            mDescriptionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_explain);

        mTitleEdit = (EditText)findViewById(R.id.plan_title_edit);
        mDescriptionEdit = (EditText)findViewById(R.id.plan_description_edit);

        // Missing extra keys prefill empty text.
        if(getIntent().getExtras() != null) {
            mTitleEdit.setText(getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.title", ""));
            mDescriptionEdit.setText(getIntent().getExtras().getString("es.quadavex.ciclamadrid.plan.description", ""));
        }

        // Closing calls no setResult, so the caller gets RESULT_CANCELED and no texts.
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        declareSaveButton();
    }

    private void declareSaveButton() {
        findViewById(R.id.save_explain_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String titleContent = mTitleEdit.getText().toString();
                String descriptioncontent = mDescriptionEdit.getText().toString();
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };

                // Only plain spaces are removed before counting, so "a b" (2 left) fails while
                // text with tabs or newlines counts them; only one dialog shows, the title's
                // taking priority.
                if(titleContent.replace(" ", "").length() < 3) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("El título debe tener al menos 3 caracteres")
                            .setPositiveButton(R.string.mdtp_ok, dialogClickListener)
                            .show();
                } else if(descriptioncontent.replace(" ", "").length() < 3) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("La descripción debe tener al menos 3 caracteres")
                            .setPositiveButton(R.string.mdtp_ok, dialogClickListener)
                            .show();
                } else {
                    // The returned texts keep their original spacing; the space removal above
                    // applies only to the length check.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.title", titleContent);
                    returnIntent.putExtra("es.quadavex.ciclamadrid.plan.description", descriptioncontent);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });
    }
}
