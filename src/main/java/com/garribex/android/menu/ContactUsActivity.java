/*
 * Offers support contact options taken from the UrlSettings that SharedPrefUtils holds, read once
 * in onCreate. onClick routes taps on the back arrow, the WhatsApp icon and the mail icon. The
 * WhatsApp and mail handlers each check that the setting they need is non-empty and show a toast
 * if it is not. Request code 1 links a CALL_PHONE permission result to a direct call to the stored
 * number.
 */
package com.garribex.android.menu;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garribex.android.R;
import com.garribex.android.entity.UrlSettings;
import com.garribex.android.utils.SharedPrefUtils;

import java.net.URLEncoder;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ContactUsActivity.class.getSimpleName();
    private View mRootLayout;
    private ImageView mBackArrow;
    private ImageView img_mail,img_whatsapp;
    private ImageView img_phone;
    private TextView mDocumentButton;
    private TextView mVideoButton;

    UrlSettings urlSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);
        mRootLayout = findViewById(R.id.root_layout);

        mBackArrow = findViewById(R.id.backArrow);
        img_mail = findViewById(R.id.img_mail);
        img_whatsapp = findViewById(R.id.img_whatsapp);


        mBackArrow.setOnClickListener(this);
        img_whatsapp.setOnClickListener(this);
        img_mail.setOnClickListener(this);

        // Read only here, so settings saved while this screen is open are not picked up until it
        // is created again.
        urlSettings = SharedPrefUtils.get(this).getUrlSettings();
        Log.d(TAG, "onCreate: urlSettings=" + urlSettings);
    }

    /**
     * Compares by identity against the three views registered in onCreate; a tap on any other view
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mBackArrow) {
            onBackPressed();
        }else if(v == img_whatsapp){
            sendWhatsapp();
        }
        else if(v == img_mail){
            emailHelp();
        }
    }

    private void callHelp() {
        if( urlSettings.phoneno!=null && !urlSettings.phoneno.equalsIgnoreCase("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};
                requestPermissions(PERMISSIONS, 1);
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + urlSettings.phoneno));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);
            }
        }else{
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.app_name)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(getApplicationContext().getResources().getString(R.string.sorry_for_inconvinent))
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = dialog.create();
            alert.show();
        }
    }

    /**
     * For request code 1, a grant dials urlSettings.phoneno directly with ACTION_CALL, while a
     * refusal asks for CALL_PHONE again. The checkSelfPermission test before startActivity returns
     * early if the permission is still not held.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + urlSettings.phoneno));
                    if (ActivityCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                } else {
                    String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};
                    requestPermissions(PERMISSIONS, 1);
                }
                return;
            }
            // Any other request code is left to the superclass implementation.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private boolean checkCallPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * ACTION_SENDTO with a mailto URI limits matches to email apps; the message is prefilled with
     * the subject "Hey!" and an empty body, and the chooser lets the user pick an app each time.
     */
    private void emailHelp() {
        if( urlSettings.email!=null && !urlSettings.email.equalsIgnoreCase("")) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", urlSettings.email, null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hey!");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Send email"));
        }else{
            showError();
        }
    }

    private void openWebsite(){
        if( urlSettings.website!=null && !urlSettings.website.equalsIgnoreCase("")) {
            openUrlInBrowser(urlSettings.website);
        }else{
            showError();
        }
    }

    private void openUrlInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Builds a WhatsApp click-to-chat link from the stored number and the URL-encoded text
     * "Hello!", which becomes "Hello%21". The intent is restricted to the WhatsApp package.
     */
    private void sendWhatsapp() {
       if(urlSettings.phoneno !=null && !urlSettings.phoneno.equalsIgnoreCase("")) {
           PackageManager packageManager = getPackageManager();
           Intent whatsapp_intent = new Intent(Intent.ACTION_VIEW);
           // The try is needed because URLEncoder.encode declares UnsupportedEncodingException;
           // any exception is printed and the user sees nothing.
           try {
               String url = "https://api.whatsapp.com/send?phone=" + urlSettings.phoneno + "&text=" + URLEncoder.encode("Hello!", "UTF-8");
               whatsapp_intent.setPackage("com.whatsapp");
               whatsapp_intent.setData(Uri.parse(url));
               // When no installed activity in that package can handle the link, resolveActivity
               // returns null and the tap does nothing.
               if (whatsapp_intent.resolveActivity(packageManager) != null) {
                   startActivity(whatsapp_intent);
               }
           } catch (Exception e) {
               e.printStackTrace();
           }
       }else{
           showError();
       }
    }

    /**
     * Shared fallback for the handlers when the setting they need is null or empty.
     */
    private void showError() {
        Toast.makeText(this,"We're facing some issue in doing this. Sorry!",Toast.LENGTH_SHORT).show();
    }
}
