/*
 * Manages a stored list of wallpaper images and switches a repeating alarm that starts
 * AutosetService. `onCreate` binds the views and reads the list through ChangeWall. `load()` then
 * refreshes the adapter and shows the list, the empty view or the progress view. Every edit (add,
 * rename, replace image, remove one, clear all) changes `mChangeWall` or the adapter and then
 * calls `load()`. Images come from a system picker, and `onActivityResult` picks the action by
 * request code, turning each Uri into a file path with `getImagePath`. `mPi` holds the alarm's
 * PendingIntent between `startChangeWall` and `stopChangeWall`. `mWallpaper` holds the
 * long-pressed item until its rename, removal or image change finishes.
 */
package com.ixmedex.revolutionwalls.ui;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.adapters.ChangeWallAdapter;
import com.ixmedex.revolutionwalls.config.Config;
import com.ixmedex.revolutionwalls.dialogs.ConfirmDialog;
import com.ixmedex.revolutionwalls.dialogs.InputDialog;
import com.ixmedex.revolutionwalls.dialogs.ItemsOptionDialog;
import com.ixmedex.revolutionwalls.dialogs.ItemsSelectDialog;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.model.ChangeWall;
import com.ixmedex.revolutionwalls.model.ChangeWallItem;
import com.ixmedex.revolutionwalls.services.AutosetService;
import com.ixmedex.revolutionwalls.util.Utils;

import java.util.Calendar;
import java.util.UUID;

public class AutosetActivity extends AppCompatActivity
{
	public static final String TAG = AutosetActivity.class.getSimpleName();
	
	/**
	 * These bound fields are filled by `ButterKnife.bind` in `onCreate` and set back to null by
	 * `ButterKnife.unbind` in `onDestroy`.
	 */
	@Bind(R.id.toolbar) Toolbar mToolbar;
	@Bind(R.id.app_bar) AppBarLayout mAppBar;
	@Bind(R.id.collapsing_toolbar)CollapsingToolbarLayout collapser;
	
	@Bind(R.id.banner) ImageView mImageBanner;
	@Bind(R.id.icon) ImageView mIconHeader;
	
	@Bind(R.id.title) TextView mTitle;
	@Bind(R.id.description) TextView mDescription;
	
	@Bind(R.id.btn_toggle_autoset) ToggleButton mToggleAutoset;
	@Bind(R.id.swipeRefresh) SwipeRefreshLayout mSwipeRefreshLayout;
	
	@Bind(R.id.listChangeWall) RecyclerView mRecyclerView;
	@Bind(R.id.emptyChangeWall) NestedScrollView emptyLayout;
	/**
	 * Visible whenever the last `setListShownData` or `setListShownEmpty` call passed false.
	 */
	@Bind(android.R.id.progress) View mProgress;
	@Bind(R.id.img_empty) ImageView mImgEmpty;
	
	/**
	 * Not bound; `setCustomToolbar` looks it up only when a support action bar exists. The offset
	 * listener shows it once the app bar collapses.
	 */
	TextView mCustomTitleBar;
	
    private ChangeWallAdapter mAdapter;
    /**
     * Built once in `onCreate` and attached to `mRecyclerView` only when an adapter is first
     * created.
     */
    private RecyclerView.LayoutManager layoutManager;
    
	/**
	 * Set by `showOptions` and read later by the option dialog callbacks and by the change-image
	 * result. That result arrives after the picker returns, so the field must still hold the
	 * chosen item then.
	 */
	private ChangeWallItem mWallpaper;
    private ChangeWall mChangeWall;
	
	/**
	 * Overwritten for each picked image; after a multiple pick, these hold the last item handled.
	 */
	private String mImageCapturePath;
	private Uri mImageCaptureUri;
	
	/**
	 * Id passed to `showDialog` from the settings menu item and matched in `onCreateDialog`.
	 */
	private static final int DIALOG = 1;
	
	/**
	 * Non-null while the alarm is taken to be set: `startChangeWall` assigns it and
	 * `stopChangeWall` clears it.
	 */
	PendingIntent mPi;
	AlarmManager alarmManager;
	SharedPreferences mSharedPreferences;
	
    //Listeners
    private final ChangeWallAdapter.OnItemClickListener onItemClickListener = new ChangeWallAdapter.OnItemClickListener()
    {
        @Override
        public boolean onItemClick(View view, int index,boolean longpress)
        {
        	// A long press opens the option dialog for that index and reports the event as
        	// handled. Short clicks return false and are not handled here.
        	if (longpress)
        	{
        		showOptions(view, index);
        		return true;
        	}
            return false;
        }

    };
    
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The translucent-status flag is set and then cleared at once, so it ends up off.
		// `FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS` is required for `setStatusBarColor` to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.overlay_status_bar));
        }
		
		setContentView(R.layout.activity_autoset);
		// Must follow `setContentView`, because binding finds views in the inflated layout. Every
		// field use below depends on it.
		ButterKnife.bind(this);
		
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE finds the PendingIntent of startChangeWall's alarm, which stopChangeWall
        // cancels, so mPi is null unless that alarm is set. Request code 0 must match there.
        mPi = PendingIntent.getService(this, 0, new Intent(this, AutosetService.class), PendingIntent.FLAG_NO_CREATE);
		
		mSharedPreferences = new SharedPreferences(getApplicationContext());        
        
		mChangeWall = ChangeWall.getChangeWall(this);
		
		// Fills `mCustomTitleBar`, which the offset listener registered next reads.
		setCustomToolbar();
        
        mAppBar.setExpanded(true);
		mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() 
		{
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) 
			{
				// For a `getY` of -150 and a total scroll range of 300, `offsetAlpha` is -0.5 and
				// the header alpha is 1 - 0.5 = 0.5. At a `getY` of 0 the alpha is 1.
				float offsetAlpha = (appBarLayout.getY() / mAppBar.getTotalScrollRange());
	            float offsetAlphaInverse = 1f - (offsetAlpha * -1);
	            mTitle.setAlpha(offsetAlphaInverse);
	            mDescription.setAlpha(offsetAlphaInverse);
	            mIconHeader.setAlpha(offsetAlphaInverse);
				
				// The threshold is a sixth of the bar height: for a height of 600 it is -100. At
				// an offset of -150 with a range of 300, the title bar is shown with alpha 0.5.
				if (verticalOffset <= -appBarLayout.getHeight()/6 )
				{
					mCustomTitleBar.setVisibility(View.VISIBLE);
					mCustomTitleBar.setAlpha(Math.abs(((float)verticalOffset / (float)appBarLayout.getTotalScrollRange())));
				}
				else 
					mCustomTitleBar.setVisibility(View.GONE);
			}
		});
		
		// The column count comes from Config, and the grid scrolls vertically.
		layoutManager = new StaggeredGridLayoutManager(Config.get().gridWidthWallpaper(),StaggeredGridLayoutManager.VERTICAL);        
		
		// `load()` already shows the list or the empty view. The next two calls hide both again
		// and show progress, and then the branch below shows one of them.
		load();
		setListShownData(false);
		setListShownEmpty(false);
		
		//Checar si hay wallpapers, para llenar la lista
		if (mChangeWall.hasChangeWall())
		{
			mAdapter = new ChangeWallAdapter(this, mChangeWall.getChangeWallList(), onItemClickListener);
			mRecyclerView.setLayoutManager(layoutManager);
        	mRecyclerView.setAdapter(mAdapter);
        	setListShownData(true);
		}
		else
		{
			setListShownEmpty(true);
		}
		
        //Attach a listener to the pull-to-refresh widget and define
        //listener code to be run when the view initiates a refresh.
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.primary_1_dark));
    	mSwipeRefreshLayout.setColorSchemeResources(R.color.accent_dark);
        // `load()` runs synchronously, so the spinner can be stopped right after it returns.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
        {
            @Override 
            public void onRefresh() 
            {
            	load();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        
        // Attached before the `setChecked` call below, so that call also runs start or stop.
        // Checking starts the alarm, and unchecking cancels it and stops the service.
        mToggleAutoset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
            {
                if (isChecked) 
                    startChangeWall();
                else 
                    stopChangeWall();
            }
        });
        
        // The listener is already attached, so this call starts or stops the alarm if the state
        // changes. It checks whether the alarm is set or the service is running now.
        if(mPi != null || isMyServiceRunning(AutosetService.class))
        	mToggleAutoset.setChecked(true);
        else
        	mToggleAutoset.setChecked(false);
        
        mImgEmpty.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Request code 2 adds the picked items in onActivityResult. Code 3 replaces the
				// image of mWallpaper.
				getImageFileMultiple(Constants.REQUEST_CODE_PICKFROMFILE);
			}
		});
    }
    
	/**
	 * Makes the toolbar the action bar, with a back icon that calls `onBackPressed`. The built-in
	 * title is hidden in favour of `mCustomTitleBar`.
	 */
	private void setCustomToolbar() 
	{
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_action_back);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() 
		{
		    @Override
		    public void onClick(View v) 
		    {
		        onBackPressed();
		    }
		});
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            mCustomTitleBar = ((TextView) findViewById(R.id.titleBar));
        }
	}
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
        // After this, every bound view field is null.
        ButterKnife.unbind(this);
    }
    
    @Override
    public void onPause() 
    {
        super.onPause();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.autoset, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // The result of super is returned in every case, including the three items handled here.
        switch (item.getItemId()) 
        {
        	case R.id.add_wall:
        		getImageFileMultiple(Constants.REQUEST_CODE_PICKFROMFILE);
				break;
        	case R.id.clear_all:
				removeAllImages();
				break;
        	case R.id.settings:
				// `showDialog` calls `onCreateDialog` with `DIALOG`, which opens the frequency
				// picker.
				showDialog(DIALOG);
				break;
			default:
				break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Stores the item at index before the dialog opens, because the callback reads `mWallpaper`
     * later. The index must be valid for the current list, or `get` throws.
     */
    public void showOptions(View view,final int index) 
    {
		mWallpaper = mChangeWall.getChangeWallList().get(index);
		
		final String[] itemIcons = getResources().getStringArray(R.array.items_autoset_icons);
		final String[] itemNames = getResources().getStringArray(R.array.items_autoset_names);
			
		ItemsOptionDialog.show(this, getSupportFragmentManager(),itemNames, itemIcons, new ItemsOptionDialog.OnSelectItemListener() 
		{
			@Override
			public void onSelectItem(DialogInterface dialog, int indexItem) 
			{
				// Passes the chosen name rather than its index; `onOptionDialogSelected` matches
				// it against positions 0, 1 and 2, so the order of the resource array sets the
				// action.
				onOptionDialogSelected(itemNames, itemNames[indexItem], mWallpaper);
				dialog.dismiss();
			}
		});	
	}
   
	/**
	 * Names are compared ignoring case, and the first match wins. A name equal to an earlier entry
	 * therefore takes that earlier action.
	 */
	private void onOptionDialogSelected(String[] itemsNames,String item,final ChangeWallItem wallpaper) 
	{
		if(item.equalsIgnoreCase(itemsNames[0]))
		{
			// Cambia el nombre del changewall.
			if(mChangeWall.hasChangeWall() && mChangeWall.isChangeWall(wallpaper))
			{
				// Renames only while the item is still in the stored list; `load()` then shows the
				// new name.
				InputDialog.show(this, getSupportFragmentManager(),wallpaper.getName(),getString(R.string.rename_changewall_message_dialog),new InputDialog.OnInputClickListener() 
				{
					@Override
					public void onClickPositiveButton(DialogInterface dialog,String textInput) 
					{
						mChangeWall.renameChangeWall(wallpaper,textInput);
						load();
						dialog.dismiss();
					}
					
					@Override
					public void onClickNegativeButton(DialogInterface dialog) 
					{
						dialog.dismiss();
					}
				});			
			}			
		}
		else if(item.equalsIgnoreCase(itemsNames[1]))
		{
			//Cambiar el wallpaper
			getImageFile(Constants.REQUEST_CODE_PICKFROMFILE_CHANGEWALLPAPER);
		}
		else if(item.equalsIgnoreCase(itemsNames[2]))
		{
			//Eliminar el wallpaper
			if(mChangeWall.hasChangeWall())
			{
				// Unlike clear-all, this confirmation can be dismissed without choosing a button.
				boolean cancelable = true;
				
				ConfirmDialog.show(this, getSupportFragmentManager(),
						getString(R.string.confirm),
						getString(R.string.remove_x_changewall_message_dialog,wallpaper.getName()),
						getResources().getString(R.string.cancel),
						getResources().getString(R.string.accept),
						getResources().getColor(R.color.accent_dark),
						getResources().getColor(R.color.accent_1_dark),
						getResources().getColor(R.color.error),
						cancelable,
						new ConfirmDialog.OnConfirmClickListener() 
				{
					
					@Override
					public void onNegativeClick(DialogInterface dialog) 
					{
						dialog.dismiss();
					}
					
					@Override
					public void onPositiveClick(DialogInterface dialog) 
					{
						// Removes the item from storage, and `load()` then rebuilds the list or
						// shows the empty view when none remain.
						mChangeWall.removeChangeWall(wallpaper);
						load();
						dialog.dismiss();
						dialog.dismiss();
					}
				});		
			}
		}
	}
		
	/**
	 * The two methods share `mProgress`, so the last call decides its visibility. In `load()`,
	 * both are first called with false, and a later true call hides progress.
	 */
	public void setListShownData(boolean shown)
	{
		mRecyclerView.setVisibility(shown ? View.VISIBLE : View.GONE);
		mProgress.setVisibility(shown ? View.GONE : View.VISIBLE);
	}
	public void setListShownEmpty(boolean shown)
	{
		emptyLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
		mProgress.setVisibility(shown ? View.GONE : View.VISIBLE);
	}
	/**
	 * With items, an existing adapter is emptied and refilled, and a missing one is created and
	 * attached with the layout manager. With no items, only the empty view is shown.
	 */
	private void load()
	{
		setListShownData(false);
		setListShownEmpty(false);
		
		//Checar si hay wallpapers, para llenar la lista
		if (mChangeWall.hasChangeWall())
		{
			if(mAdapter!= null)
			{
				mAdapter.clear();
				mAdapter.cleanDataSet();
				mAdapter.set(mChangeWall.getChangeWallList());
				setListShownData(true);
			}
			else
			{
				mAdapter = new ChangeWallAdapter(this, mChangeWall.getChangeWallList(), onItemClickListener);
				mRecyclerView.setLayoutManager(layoutManager);
	        	mRecyclerView.setAdapter(mAdapter);
	        	setListShownData(true);
			}
		}
		else
		{
			setListShownEmpty(true);
		}		
	}
	/**
	 * Picks one image. Before KitKat the intent goes through a chooser, and from KitKat on
	 * `CATEGORY_OPENABLE` limits results to content that can be opened as a stream.
	 */
	private void getImageFile(int request)
	{	 
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        intent.setType("image/*");
	        startActivityForResult(Intent.createChooser(intent, null), request);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, request);
		}		
	}
	
	/**
	 * Same as `getImageFile`, but `EXTRA_ALLOW_MULTIPLE` lets the picker return several images as
	 * ClipData.
	 */
	private void getImageFileMultiple(int request)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
	        intent.setType("image/*");
	        startActivityForResult(Intent.createChooser(intent, null), request);
		}
		else
		{
	        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
	        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
	        intent.setType("image/*");
	        startActivityForResult(intent, request);
		}		
	}
	
	/**
	 * Asks for confirmation only when items exist, and the dialog cannot be cancelled without a
	 * button. The accept button clears through the adapter and then reloads.
	 */
	private void removeAllImages()
	{
		if(mChangeWall.hasChangeWall())
		{
			boolean cancelable = false;
			
			ConfirmDialog.show(this, getSupportFragmentManager(), getString(R.string.confirm), getString(R.string.clear_all_changewall_message_dialog), 
					getResources().getString(R.string.cancel),
					getResources().getString(R.string.clear_all),
					getResources().getColor(R.color.accent_dark),
					getResources().getColor(R.color.accent_1_dark),
					getResources().getColor(R.color.error), cancelable, 
					new ConfirmDialog.OnConfirmClickListener() 
			{
				
				
				@Override
				public void onPositiveClick(DialogInterface dialog) 
				{
					mAdapter.removeAllChangeWalls();
					load();
					dialog.dismiss();
				}
				
				@Override
				public void onNegativeClick(DialogInterface dialog) 
				{
					dialog.dismiss();
				}
			});
		}
	}
	private void startChangeWall()
	{
		// An alarm already set keeps its times, so reopening the screen does not restart it.
		if (mPi != null) return;
		mPi = PendingIntent.getService(this, 0, new Intent(this, AutosetService.class), 0);
		Calendar cal = Calendar.getInstance();
		
        // 1000 × 60 = 60 000 ms, doubled to 120 000 ms, so the alarm repeats every two minutes.
        int interval = 1000 * 60;
        interval = interval * 2;
        
	    // `RTC_WAKEUP` fires at wall-clock time even when the device sleeps. The first run is now,
	    // from the current Calendar time. From API 19 on, `setRepeating` is inexact.
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),interval, mPi);
	}
	/**
	 * Expects `mPi` to be set, as it is after `startChangeWall`. Cancelling the PendingIntent
	 * makes the `FLAG_NO_CREATE` lookup in `onCreate` return null, and `stopService` ends a run in
	 * progress.
	 */
	private void stopChangeWall()
	{
		alarmManager.cancel(mPi);
		mPi.cancel();
		mPi = null;
		stopService(new Intent(this, AutosetService.class));
	}
	/**
	 * Matches the class name against every running service. `Integer.MAX_VALUE` asks for the whole
	 * list.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) 
	{
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
	    {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
    @Override
    protected Dialog onCreateDialog(int id) 
    {       
        // The picker is a fragment dialog shown directly, so dialog stays null and null is
        // returned for every id.
        Dialog dialog = null;
        switch(id) 
        {
        	case DIALOG:
        	{
        		final String[] timeIcons = getResources().getStringArray(R.array.times_autoset_icons);
        		final String[] timeNames = getResources().getStringArray(R.array.times_autoset);
        		boolean showIcons = true;
        		boolean tintIcons = true;
        		
        		// The first frequency is preselected each time the dialog opens.
        		int selectedIndex = 0;
        		
        		ItemsSelectDialog.show(this,getSupportFragmentManager(),
						"Frecuencia",timeNames, 
						timeIcons,showIcons,tintIcons,getResources().getString(R.string.cancel),getResources().getString(R.string.accept),selectedIndex,new ItemsSelectDialog.OnPositiveClickListener() 
				{
					@Override
					public void onPositiveClick(DialogInterface dialog,int indexItem)
					{
						// The chosen frequency name is only shown as a toast; the alarm interval
						// in `startChangeWall` is unchanged.
						String time = timeNames[indexItem];
						Utils.showToastNoResMessage(AutosetActivity.this, time, R.color.primary_1_dark, R.color.accent_1_dark);
						dialog.dismiss();
					}
				});        		
			}
        	break;
        }
        return dialog;
    }
    
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	Log.i(TAG, "requestCode: "+ requestCode +" resultCode: "+resultCode);
        
        // A cancelled or failed pick leaves the list unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
           
                case Constants.REQUEST_CODE_PICKFROMFILE:
                	// A multiple pick comes as ClipData, a single one as the data Uri.
                	int count = data.getClipData() != null ? data.getClipData().getItemCount() : 1;
                	// The loop body is the whole try statement, so a failing image is skipped and
                	// the remaining ones are still added. `load()` runs after each add.
                	for (int i = 0; i < count; i++)
                	try 
                	{
                		mImageCaptureUri = data.getClipData() != null ? data.getClipData().getItemAt(i).getUri() : data.getData();
                		mImageCapturePath = getImagePath(mImageCaptureUri);                	
    					Log.i(TAG, "getImagePath: "+mImageCapturePath); 
    					
						ChangeWallItem wallItem;
						UUID uniqueKey = UUID.randomUUID();
						// A random UUID keeps ids distinct. Every new item starts with the name
						// "Wallpaper", which can be renamed later.
						String _id = "autoset-inswall-"+uniqueKey;
						wallItem = new ChangeWallItem(_id, "Wallpaper", mImageCaptureUri, mImageCapturePath);
						
						// Any failure, including a failed path lookup, is caught below. It is
						// shown as a toast and that image is not added.
						mChangeWall.addChangeWall(wallItem);
						load();
					} 
        			catch (Exception e) 
        			{
						e.printStackTrace();
						Utils.showToastNoResMessage(this, getResources().getString(R.string.error)+": "+e.getMessage(), R.color.primary_1_dark, R.color.error);
					}       	
                    break;
                case Constants.REQUEST_CODE_PICKFROMFILE_CHANGEWALLPAPER:
                	// The change-image picker allows one image, so it returns only
                	// `data.getData()`.
                	mImageCaptureUri = data.getData();
                	try 
                	{
                		mImageCapturePath = getImagePath(mImageCaptureUri);                	
    					Log.i(TAG, "getImagePath: "+mImageCapturePath); 
    					
						// Changes the image only if `mWallpaper` is still in the stored list. The
						// `load()` after the if runs in both cases.
						if(mChangeWall.hasChangeWall() && mChangeWall.isChangeWall(mWallpaper))
						{
							mChangeWall.changeImageChangeWall(mWallpaper, mImageCaptureUri, mImageCapturePath);
							load();
						}	 	
						
						load();
					} 
        			catch (Exception e) 
        			{
						e.printStackTrace();
						Utils.showToastNoResMessage(this, getResources().getString(R.string.error)+": "+e.getMessage(), R.color.primary_1_dark, R.color.error);
					}       	
                    break;
            }
        }
    }
	
	/**
	 * Reads column 0 of the picked content's first row and keeps the text after the last ':'. For
	 * example, "image:42" gives the media ID "42". With no ':', lastIndexOf is -1 and the whole
	 * string is kept. That ID is then looked up in external MediaStore images for its DATA file
	 * path. A null or empty cursor throws, which onActivityResult catches. An empty cursor is closed
	 * before that.
	 */
	public String getImagePath(Uri uri)
	{
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String document_id;
		try {
			document_id = cursor.getString(0);
		} finally {
			cursor.close();
		}
		document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
		 
		// The ID is passed as a bound selection argument for the ? placeholder, not joined into
		// the SQL text.
		cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
		cursor.moveToFirst();
		String path;
		try {
			path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		} finally {
			cursor.close();
		}
		 
		return path;
	}
}
