/*
 * Lets a rooted user install, reinstall or remove one bundled APK in the system partition.
 * onCreate binds the buttons and calls updateView, which checks the target paths on disk and shows
 * one of Patch, Update or Unpatch. Clicks go to patch and unpatch, which build shell scripts that
 * remount /system writable, copy or delete the APK, and remount it read-only, then run them
 * through Native.execCommandAtRoot. After a script runs, each action calls updateView again, so
 * the buttons follow the files actually present.
 */
package com.dw.missedcallnotificationcleanerpatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dw.system.FileUtil;
import com.dw.system.Native;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Both locations use the same APK name; the patch and unpatch scripts repeat these paths as
	 * literal strings, so renaming the APK means changing those strings too.
	 */
	static final String APP_TARGET_PATH = "/system/app/dw-missed-calls-notification-cleaner.apk";
	static final String PRIV_APP_TARGET_PATH = "/system/priv-app/dw-missed-calls-notification-cleaner.apk";
	/**
	 * Whether this directory exists decides which layout updateView assumes: with it, priv-app is
	 * the preferred place and a copy found only in app is treated as outdated.
	 */
	private File mPrivAppDir = new File("/system/priv-app");
	private File mPrivAppTagetFile,mAppTagetFile;
	private Button mPatchButton,mUnPatchButton,mUpdatePatchButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mPatchButton = findViewById(R.id.patch);
		mPatchButton.setOnClickListener(this);
		mUnPatchButton = findViewById(R.id.unpatch);
		mUnPatchButton.setOnClickListener(this);
		mUpdatePatchButton = findViewById(R.id.update_patch);
		mUpdatePatchButton.setOnClickListener(this);
		mPrivAppTagetFile = new File(PRIV_APP_TARGET_PATH);
		mAppTagetFile = new File(APP_TARGET_PATH);
		updateView();
		
        findViewById(R.id.for_more_information).setOnClickListener(this);
	}

	
	
	private void updateView()
	{
		mPatchButton.setVisibility(View.GONE);
		mUnPatchButton.setVisibility(View.GONE);
		mUpdatePatchButton.setVisibility(View.GONE);
		// Example: if priv-app exists and only the app copy is present, Update is shown; without
		// priv-app, the app copy alone counts as installed.
		if(mPrivAppDir.isDirectory())
		{
			if(mPrivAppTagetFile.isFile())
				mUnPatchButton.setVisibility(View.VISIBLE);
			else if(mAppTagetFile.isFile())
				mUpdatePatchButton.setVisibility(View.VISIBLE);
			else
				mPatchButton.setVisibility(View.VISIBLE);
		}
		else
		{
			if(mAppTagetFile.isFile())
				mUnPatchButton.setVisibility(View.VISIBLE);
			else
				mPatchButton.setVisibility(View.VISIBLE);
		}
	}
	@Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.patch: {
               patch();
                break;
            }
            case R.id.update_patch:
            {
            	// unpatch deletes the copy it finds, checking priv-app first, and then patch
            	// writes a fresh copy, trying priv-app before app.
            	unpatch();
            	patch();
            	break;
            }
            case R.id.unpatch:
            {
            	unpatch();
            	break;
            }
            case R.id.for_more_information: {
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	intent.setData(Uri.parse("http://wiki.example/index.php?title=Missed_call_notification_cleaner_patch"));
            	startActivity(intent);
                break;
            }
        }
    }

	private void unpatch()
	{
		String cmd;
		// Each call removes only one copy, with priv-app taking precedence; if neither file
		// exists, no script runs and the view is not refreshed.
		if (mPrivAppTagetFile.isFile()) {
			cmd = "mount -o remount,rw /system\n" +
					"rm /system/priv-app/dw-missed-calls-notification-cleaner.apk \n" +
					"mount -o remount,ro /system\n";
		} else if (mAppTagetFile.isFile()) {
			cmd = "mount -o remount,rw /system\n" +
					"rm /system/app/dw-missed-calls-notification-cleaner.apk \n" +
					"mount -o remount,ro /system\n";
		} else {
			return;
		}
		// Any text on the root shell's error stream counts as failure and is shown to the user.
		String err = Native.execCommandAtRoot(cmd, true);
		if(!TextUtils.isEmpty(err))
			Toast.makeText(this, err, Toast.LENGTH_LONG).show();
		updateView();
	}
	
    
    private void patch() {
        try {
            // The pieces are joined into a private cache file first, because the root shell's cat
            // reads it by absolute path.
            File cacheFile = File.createTempFile("dw_", null, getCacheDir());
            FileUtil.joinAssetsFiles(this, "app", cacheFile);

            // Install into priv-app first, fall back to app
            String cmd1 = "mount -o remount,rw /system\n" +
                    "cat " + cacheFile.getAbsolutePath() +
                    ">/system/priv-app/dw-missed-calls-notification-cleaner.apk \n" +
                    "chmod 644 /system/priv-app/dw-missed-calls-notification-cleaner.apk \n" +
                    "mount -o remount,ro /system\n";
            String cmd2 = "mount -o remount,rw /system\n" +
                    "cat " + cacheFile.getAbsolutePath() +
                    ">/system/app/dw-missed-calls-notification-cleaner.apk \n" +
                    "chmod 644 /system/app/dw-missed-calls-notification-cleaner.apk \n" +
                    "mount -o remount,ro /system\n";

            // Non-empty stderr from the priv-app attempt triggers the app attempt, and only the
            // second attempt's error is shown.
            String err = Native.execCommandAtRoot(cmd1, true);
            if (!TextUtils.isEmpty(err)) {
                err = Native.execCommandAtRoot(cmd2, true);
            }

            // execCommandAtRoot waits for the shell to finish, so the copy has already been read
            // by the time this file is deleted.
            cacheFile.delete();
            if (!TextUtils.isEmpty(err)) {
                Toast.makeText(this, err, Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        updateView();

        // Success is judged by whether a target file now exists, not by the command output, so a
        // copy that wrote the file despite stderr text still counts as installed.
        if (!mPrivAppTagetFile.isFile() && !mAppTagetFile.isFile()) {
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(R.string.message_fails)
                    .setNegativeButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
        } else {
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(R.string.message_successfully)
                    .setPositiveButton(R.string.reboot,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The reboot also goes through the root shell; any error text
                                    // is shown as a toast before the dialog closes.
                                    String err = Native.execCommandAtRoot("reboot", true);
                                    if (!TextUtils.isEmpty(err)) {
                                        Toast.makeText(MainActivity.this, err, Toast.LENGTH_LONG).show();
                                    }
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
        }
	
	}
}
