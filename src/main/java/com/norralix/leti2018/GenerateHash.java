/*
 * Computes a SHA digest of each signing certificate of an installed package and shows it
 * Base64-encoded. onCreate first calls generateHashkey, which reads the signatures of the fixed
 * PACKAGE name, puts the package name and digest into two TextViews and logs the digest. It then
 * calls generateSignedHash, which digests the signatures of the running package and only logs
 * them.
 */
package com.norralix.leti2018;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class to generate Hash Key.
 */

public class GenerateHash extends AppCompatActivity {
    /**
     * If no package with this name is installed, getPackageInfo throws NameNotFoundException,
     * which is logged, and the TextViews keep their layout text.
     */
    public static final String PACKAGE = "com.norralix.leti2018";
    private static final String TAG = GenerateHash.class.getSimpleName();
    private Button hask_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_hash);
        hask_key = (Button) findViewById(R.id.show_hash);
        /*
         * Generate Hash Key here
         */
        generateHashkey();
        /*
         * Logs the signed hash key of this app
         */
        generateSignedHash();
    }

    public void generateHashkey(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    PACKAGE,
                    PackageManager.GET_SIGNATURES);
            // With several signatures, each pass overwrites both TextViews, so the last
            // signature's digest is the one shown.
            for (Signature signature : info.signatures) {
                // A new digest per signature keeps bytes of one certificate from mixing into
                // another's hash; in the standard Java providers "SHA" is an alias for SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                TextView packageNameText = (TextView) findViewById(R.id.package_name);
                packageNameText.setText(info.packageName);
                TextView hashKeyText = (TextView)findViewById(R.id.hash_key);
                // NO_WRAP keeps the value on one line for display; generateSignedHash uses
                // DEFAULT, which adds a line break at the end.
                hashKeyText.setText(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
                Log.d("HashDebug : ", hashKeyText.getText().toString());
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.getMessage(), e);
        }
        catch (NoSuchAlgorithmException ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    public void generateSignedHash(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Both exceptions are swallowed here, so a failed lookup leaves no log line at all.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("HashSigned:",Base64.encodeToString(md.digest(),Base64.DEFAULT));
            }
        }
        catch (PackageManager.NameNotFoundException e) {}
        catch (NoSuchAlgorithmException ex){}
    }
}
