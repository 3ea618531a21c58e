/*
 * Gate screen that requires write access to external storage before the subject files screen
 * opens. Every onResume checks the permission. When it is already granted, this activity starts
 * SunjectFilesActivity and finishes itself; otherwise it asks with request code 23 and then
 * continues or closes in onRequestPermissionsResult.
 */
package brinotra.com.studymate.subjectFiels;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import brinotra.com.studymate.R;

public class SubjectFileMiddleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //window setup
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // Window features must be requested before setContentView, because the window rejects them
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //hide toolbar
        try {
            // getSupportActionBar can return null, and hide() would then throw; the catch logs the
            // error and lets onCreate finish.
            this.getSupportActionBar().hide();
        } catch (Exception e) {
            Log.e("SubjectFileMiddleActivi", "onCreate: can't hide toolbar ",e );
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the check runs on each resume, returning to this activity runs the gate again.
        checkPermission();
    }

    private void checkPermission() {
        Log.d("SubjectFileMiddleActivi", "checkAppPermision: called");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 23 ties the user's answer to the branch in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 23);
        } else {
            openSubjectFiles();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("SubjectFileMiddleActivi", "onRequestPermissionsResult: called");
        if (requestCode == 23) {
            if (grantResults.length > 0) {
                // Only the first result is checked, which matches the single permission requested.
                Integer p = grantResults[0];
                if (p != PackageManager.PERMISSION_GRANTED) {
                    Log.d("SubjectFileMiddleActivi", "onRequestPermissionsResult: permission not granted");
                    // On denial the activity finishes and returns before reaching the super call
                    // below.
                    finish();
                    return;
                }
                openSubjectFiles();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openSubjectFiles() {
        Intent intent = new Intent(this, SunjectFilesActivity.class);
        startActivity(intent);
        // finish removes this gate from the back stack, so going back from the files screen skips
        // it.
        finish();
    }

}
