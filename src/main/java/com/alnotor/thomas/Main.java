/*
 * Shows every drawable resource except "icon" as a tappable image, two per row, and plays the raw
 * sound whose resource name matches the tapped image. onCreate builds the image grid and then
 * loads the sounds, both by reflecting over the fields of the generated R resource classes. Each
 * image's tag holds its field name, which onClick uses as the key into the sound table. The
 * options menu opens an about dialog or external view intents, and onDestroy releases the sound
 * pool.
 */
package com.alnotor.thomas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.lang.reflect.Field;
import java.util.Hashtable;

public class Main extends Activity implements OnClickListener {
	
	/**
	 * Created in setUpSounds during onCreate, used by onClick, and released in onDestroy.
	 */
	SoundPool soundPool;
	/**
	 * Maps raw resource field names to SoundPool sample ids, so a tap plays a sound only when a
	 * drawable and a raw resource share a name.
	 */
	Hashtable<String, Integer> soundLookup;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Lets the hardware volume keys adjust the music stream, which is the stream the pool
        // plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        LinearLayout imageLayout = findViewById(R.id.imageLayout);
        setUpImages(imageLayout);
        setUpSounds(); 
    }
    
    @Override
    public void onDestroy() {
        // Frees the pool's loaded sounds; a recreated activity loads its own in onCreate.
        soundPool.release();
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
        // Items handled here return true, and any other id returns whatever the superclass
        // returns.
        boolean handled = true;
    	
    	switch(id) {
    		case R.id.about:
    			AlertDialog aboutDialog = new AlertDialog.Builder(this).create();
    			aboutDialog.setTitle("About");
    			aboutDialog.setMessage("The purpose of this application is not to profit monetarily from or to claim copyright ownership of any Thomas and Friends related material. " +
    					"Thomas and Friends and all related characters, names and images are owned by Hit Entertainment.\n\n" +
    					"This application was created because when it was written there were no official Thomas and Friends applications for the Android platform. There is now one official Thomas and Friends application. " +
    					"I encourage you to purchase it if you want to support Hit Entertainment's application development on the Android platform. I encourage anyone interested in more official Thomas and Friends applications on the " +
    					"Android platform to contact Hit Entertainment at the official Thomas and Friends web site to let them know you would like them to release more of their applications on additional platforms.");
    			aboutDialog.show();
    			break;
    		case R.id.web_site:
    			Intent webSiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.thomasandfriends.com"));
    			startActivity(webSiteIntent);
    			break;
    		case R.id.app:
    			Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hitentertainment.thomas"));
    			appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    			// With no activity for the market: scheme, startActivity throws, and the catch
    			// opens the https store page instead.
    			try {
    			  startActivity(appIntent);
    			} catch (Exception ex) {
    			  Intent missingAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.hitentertainment.thomas"));
    			  startActivity(missingAppIntent);
    			}
    			break;
    		default:
    			handled = super.onOptionsItemSelected(item);
    			break;
    	}
    	
        return handled;
    }
    
    private void setUpSounds() {
    	// Allows up to 10 sounds to play at once on the music stream; the last argument is the
    	// sample-rate converter quality.
    	this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    	this.soundLookup = new Hashtable<String, Integer>();    	
    	
        // Each public field of R.raw is a static int resource id, so getInt(null) reads it without
        // an instance.
        Field[] soundFields = R.raw.class.getFields();
    	
    	for (Field f : soundFields) {
    		String fullName = f.getName();
    		try {
    			int resource = f.getInt(null);
    			int soundId = soundPool.load(this, resource, 1);
    			soundLookup.put(fullName, soundId);
			}
    		catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}    	
    }
    
    private void setUpImages(LinearLayout imageLayout) {
    	LinearLayout currentRow = buildLinearLayout();
    	
        Field[] imageFields = R.drawable.class.getFields();
        
        for (Field f : imageFields) {
        	String fullName = f.getName();
        	
        	// The launcher icon is left out of the grid.
        	if (fullName.equals("icon"))
        		continue;
        	
        	int resource = 0;
        	try {
        		resource = f.getInt(null);
        	} catch (Exception ex) {
        		ex.printStackTrace();
        		// Returning here ends the loop, so the row still being filled is never added to
        		// the layout.
        		return;
        	}
        	ImageView imageView = new ImageView(this);
    		imageView.setImageResource(resource);
    		imageView.setTag(fullName);
    		imageView.setOnClickListener(this);
    		currentRow.addView(imageView);
    		// addView has already given the view default LinearLayout params, so the cast succeeds
    		// and the margins apply.
    		LayoutParams params = (LayoutParams)imageView.getLayoutParams();
    		params.setMargins(10,10,10,10);
    		
    		// With five images, rows of two are added at the second and fourth images, and the
    		// fifth is added by the check after the loop.
    		if (currentRow.getChildCount() == 2) {
    			imageLayout.addView(currentRow);
    			currentRow = buildLinearLayout();
    		}
        }
        
        if (currentRow.getChildCount() != 0) {
			imageLayout.addView(currentRow);
		}
    }
    
    private LinearLayout buildLinearLayout() {
    	LinearLayout currentRow = new LinearLayout(this);
		currentRow.setOrientation(LinearLayout.HORIZONTAL);
		currentRow.setGravity(Gravity.CENTER);
		return currentRow;
    }

	@Override
	public void onClick(View v) {
		// The tag is the drawable field name set in setUpImages.
		String tag = (String)v.getTag();
		
		if (soundLookup.containsKey(tag)) {
			// Full left and right volume, priority 0, loop 0 for a single play, and rate 1 for
			// normal speed.
			soundPool.play(soundLookup.get(tag), 1, 1, 0, 0, 1);
		}
	}
}
