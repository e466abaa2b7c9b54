/*
 * Shows a cropped image whose URI string arrives as the "croppedImage" intent extra, and lets the
 * user send it to one of three social apps through an ACTION_SEND intent tied to that app's
 * package. onCreate looks up every view and sets every listener, taking the path from the intent
 * on a fresh launch or from the saved bundle on recreation. onSaveInstanceState writes the path
 * back under the same key. Each share button first asks the package manager whether its app is
 * installed, and shows a toast if it is not. onResume shows a help overlay once, tracked by a
 * "firstrun" flag in private shared preferences.
 */
package com.ralronix.weathercheckar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class Share extends Activity {
	
	ImageView btnBack, imgShare, overlay;
	ImageButton btnFacebook, btnInstagram, btnTwitter, btnInfo;
	TextView lblPicture;
	/**
	 * URI string of the cropped image; it is the only state saved across recreation, under the key
	 * "croppedImage".
	 */
	String imgPath;
	Bitmap bmpShare;
	/**
	 * Opened in onCreate, which the lifecycle always runs before onResume reads the "firstrun"
	 * flag from it.
	 */
	SharedPreferences prefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		
		prefs = getSharedPreferences("com.ralronix.weathercheckar", Context.MODE_PRIVATE);
		
		lblPicture = (TextView) findViewById(R.id.lblPicture);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		btnFacebook = (ImageButton) findViewById(R.id.btnFacebook);
		btnInstagram = (ImageButton) findViewById(R.id.btnInstagram);
		btnTwitter = (ImageButton) findViewById(R.id.btnTwitter);
		btnInfo = (ImageButton) findViewById(R.id.btnInfo);
		overlay = (ImageView) findViewById(R.id.imgOverlay);
				
		overlay.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				overlay.setVisibility(View.GONE);
			}
			
		});
		
		btnInfo.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// Any state other than GONE, including INVISIBLE, is treated as shown, so a tap
				// flips VISIBLE to GONE and GONE to VISIBLE.
				if (overlay.getVisibility() == View.GONE)
					overlay.setVisibility(View.VISIBLE);
				else
					overlay.setVisibility(View.GONE);
			}
			
		});
		
		Bundle extras = getIntent().getExtras();
		
		// A null bundle means a fresh launch, so the path comes from the launching intent;
		// otherwise it comes from the bundle that onSaveInstanceState filled.
		if (savedInstanceState == null)
		{
			if (extras == null)
			{
				imgPath = null;
			}
			else
			{
				//Retreive parameters
				imgPath = extras.getString("croppedImage");
				
				try {
					
					// An IOException is only printed, which leaves bmpShare null, while the image
					// is still shown below from imgPath.
					bmpShare = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(imgPath));
				
				} catch (IOException e) {
					
					e.printStackTrace();
				}
				
			}
		
		}
		else
		{
			// Only the path is restored here; the bitmap is decoded only on a fresh launch that
			// has extras.
			imgPath = (String) savedInstanceState.getSerializable("croppedImage");
		}
		
		//Display image
		if (imgPath != null)
			imgShare.setImageURI(Uri.parse(imgPath));
		
		lblPicture.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// This screen is not finished, so it stays on the back stack beneath the new
				// activity.
				startActivity(new Intent(Share.this, CameraDemoActivity.class));
			}
			
		});
		
		btnBack.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				finish();
			}
			
		});
		
		btnFacebook.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				Log.d("TAG", "btnFacebook start.");
				
				// Checking first matters because the intent is pinned to one package, so there is
				// no chooser to fall back on if the app is missing.
				if (isFacebookInstalled())
				{
					Intent shareIntent;
					
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgPath));
					shareIntent.setPackage("com.facebook.katana");
					startActivity(shareIntent);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Facebook app not installed on this device.", Toast.LENGTH_LONG).show();
				}
			}
			
		});
		
		btnTwitter.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				if (isTwitterInstalled())
				{
					Intent shareIntent;
					
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgPath));
					shareIntent.setPackage("com.twitter.android");
					startActivity(shareIntent);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Twitter app not installed on this device.", Toast.LENGTH_LONG).show();
				}
			}
			
		});
		
		btnInstagram.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				if (isInstagramInstalled())
				{
					Intent shareIntent;
					
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgPath));
					shareIntent.setPackage("com.instagram.android");
					startActivity(shareIntent);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Instagram app not installed on this device", Toast.LENGTH_LONG).show();
				}
			}
			
		});
	}
	
	/*========================================================
	|Description: Checks if Facebook is currently installed.
	========================================================*/
	private boolean isFacebookInstalled()
	{
		// getApplicationInfo throws NameNotFoundException when the package is absent, which skips
		// the assignment and leaves status false.
		boolean status = false;
		
		try
		{
			getPackageManager().getApplicationInfo("com.facebook.katana", 0);
			status = true;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
		}
		
		return status;
	}
	
	/*========================================================
	|Description: Checks if Twitter is currently installed.
	========================================================*/
	private boolean isTwitterInstalled()
	{
		boolean status = false;
		
		try
		{
			// This works the same way as the check above, applied to this app's package name.
			getPackageManager().getApplicationInfo("com.twitter.android", 0);
			status = true;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
		}
		
		return status;
	}
	
	/*========================================================
	|Description: Checks if Instagram is currently installed.
	========================================================*/
	private boolean isInstagramInstalled()
	{
		boolean status = false;
		
		try
		{
			// This works the same way as the check above, applied to this app's package name.
			getPackageManager().getApplicationInfo("com.instagram.android", 0);
			status = true;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
		}
		
		return status;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here but triggers no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume()
	{	
		super.onResume();
		
		// The default is true, so the overlay appears on the first resume ever; commit then stores
		// false synchronously, so later resumes skip this block.
		if (prefs.getBoolean("firstrun", true))
		{
			overlay.setVisibility(View.VISIBLE);
			prefs.edit().putBoolean("firstrun", false).commit();
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The key must match the one onCreate reads from savedInstanceState.
		outState.putSerializable("croppedImage", imgPath);
	}
}
