/*
 * Shows a group of photos as a swipeable full-size pager with a thumbnail strip, lets the user
 * mark photos with each page's checkbox, and deletes the marked files. The static IMAGE_URLS list
 * is the shared state: both adapters render it, the checkboxes set each entry's isMark flag, and
 * every delete path reads those flags and drops each deleted entry's keyNode from the SliderMenu
 * processor list. The delete menu item goes through a connectivity check, sometimes a rewarded ad,
 * and a confirmation dialog. That dialog's OK starts a background task that picks a deletion route
 * by API level and by how many storage volumes can be listed. Routes that need the system's
 * consent or folder access finish in onActivityResult, which compacts the list and shows the same
 * summary dialog. Leaving by back, or by any summary button, returns RESULT_OK with the positions
 * received in the intent and the number of files deleted.
 */
package com.dalsafen.duplicatephotosfixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.dalsafen.duplicatephotosfixer.util.FileUtil;
import com.dalsafen.duplicatephotosfixer.util.GetMountPoints;
import com.dalsafen.duplicatephotosfixer.util.PrefernceUtil;
import com.dalsafen.duplicatephotosfixer.util.utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos come from the static IMAGE_URLS field, not from the intent. Only the page and group
 * positions arrive as extras, and both are sent back unchanged in every result this activity sets.
 */
public class DetailGallery extends BaseActivity {
	/**
	 * Extra key for the group index, read in onCreate and echoed in the result.
	 */
	public static final String GRPPOSITION = "grp_postion";
	/**
	 * Extra key for the page to open. The same value goes back in the result, even after deletions
	 * have shifted the list.
	 */
	public static final String IMGPOSTIION = "img_position";
	public static final String IMGINTENT = "img_arr";
	/**
	 * The pager, the thumbnail strip and every delete path all use this one list. Entries are
	 * changed in place through isMark, and marked ones are removed after the onActivityResult
	 * deletions. onSaveInstanceState writes it to storage under img_uri and onRestoreInstanceState
	 * reads it back from there, not from the Bundle.
	 */
	public static ArrayList<ImageFileInfo> IMAGE_URLS;
	/**
	 * When non-null, each deletion removes the entry's keyNode from
	 * sliderMenu.processor.listImageFileInfo, and upgrade() goes through it. Every use in this
	 * class checks it for null first.
	 */
	public static SliderMenu sliderMenu;
	private ImageAdapter imgAdapter;
	private GalleryAdapter galAdapter;
	private ViewPager pager;
	private Gallery gal;
	/**
	 * Holds the free-tier delete count and the time at which that count resets. onResume clears
	 * the count once that time has passed.
	 */
	Session session;
	/**
	 * Number of files removed by the last finished deletion. onBackPressed sends it back under
	 * SliderMenu.DELETECOUNT.
	 */
	long Delete = 0;
	/**
	 * Reset time computed by the summary buttons: now plus 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	long time = 0;
	/**
	 * Position and group from the launching intent, both defaulting to 0.
	 */
	private int position = 0;
	private int grpPostion = 0;
	private AlertDialog upgradeAlert;
	/**
	 * Set in onResume to the list size minus one. The summary subtracts the deleted count from it
	 * to show how many remain. Example: 4 photos give 3, and deleting 2 shows 1 remaining.
	 */
	private int totalMarkedFileCount = 0;
	/**
	 * Sum of fileSize over every entry, marked or not, set in onResume. The summary shows it minus
	 * the deleted size as the remaining size.
	 */
	private long totalFileSize = 0;
	/**
	 * Snapshot of the marked count, taken when OK is pressed in the confirmation. The
	 * delete-request branch of onActivityResult reads it because on API 30 and above the task
	 * itself counts nothing.
	 */
	private int totalMarkedFileCountForUpperOS = 0;
	/**
	 * Marked size, rewritten by every call to returnMarkedCount and read by that same branch.
	 */
	private long totalFileSizeForUpperOS = 0;
	/**
	 * Rewarded ad kept by loadRewardedVideoAd and shown by showRewardedVideoAd.
	 */
	private RewardedAd mRewardedAd;
	private boolean isShowPopupAfterAd = false;
	/**
	 * Set true by the delete menu item and never reset in this class. The ad callbacks open the
	 * delete confirmation only while it is true.
	 */
	private Boolean isSetAd = false;
	Uri uri = MediaStore.Files.getContentUri("external");

	/**
	 * The inflated menu carries the delete item that onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_image_edititing, menu);
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			long currentTime = System.currentTimeMillis();
			// A delete time of zero means no reset is pending. Example: after the third counted
			// deletion the time is set one day ahead, and the first resume past that time sets the
			// count back to 0.
			if (session.getDeleteTime() != 0 && currentTime > session.getDeleteTime()) {
				session.setDeleteCount(0);

			}

			// A flag set elsewhere asks for an immediate result carrying both positions, so the
			// caller gets them even if the user never presses back. The flag is cleared so this
			// happens only once per setting.
			if (Constant.delete_detailed_activity) {
				Constant.delete_detailed_activity = false;
				Intent in = new Intent();
				in.putExtra(IMGPOSTIION, position);
				in.putExtra(GRPPOSITION, grpPostion);
				setResult(RESULT_OK, in);
			}
			// Asks Constant to load an interstitial ad on every resume.
			Constant.Load_IntestialAdd(this, null);
			System.out.println("On Resume is called");
			// With a one-entry list and position 1, the adapters are not reattached and the totals
			// keep their earlier values.
			if (position == 1 && IMAGE_URLS.size() == 1) {
				return;
			}
			// The adapters are attached here rather than in onCreate. Each resume therefore
			// rebinds them to the current IMAGE_URLS and restores the page and thumbnail
			// selection.
			pager.setAdapter(imgAdapter);
			pager.setCurrentItem(position);
			gal.setAdapter(galAdapter);
			gal.setSelection(position);
			// An empty list leaves totalMarkedFileCount unchanged instead of setting it to -1.
			if(imgAdapter.getCount() != 0)
				totalMarkedFileCount = imgAdapter.getCount() - 1;
			totalFileSize = imgAdapter.returnTotalSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * The list is read back before super, so views restored by the superclass find their data. Any
	 * Throwable leaves the static field as it was.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			IMAGE_URLS = (ArrayList<ImageFileInfo>) PrefernceUtil.GetSerializedObjectfromSdcard("img_uri",this);
		} catch (Throwable e) {
			e.printStackTrace();

		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * Writes the shared list to storage rather than the Bundle. The restore side reads the same
	 * img_uri key.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			PrefernceUtil.SavingSerializedObject(this,"img_uri",IMAGE_URLS);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles FileUtil.DELETE_REQUEST_CODE, the request expected after UpperOSdeleteFun hands
		// the marked URIs to FileUtil.deleteFile_On_UpperOS on API 30 and above. With RESULT_OK
		// the marked files count as deleted, so the count and size come from the ForUpperOS
		// snapshot rather than from checking each file.
		if (requestCode == FileUtil.DELETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

			try {
				// Both one-second pauses run on the main thread. onActivityResult is delivered
				// there, and runOnUiThread called from the main thread runs its block at once.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			runOnUiThread(() -> {

				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				int deletedCount = totalMarkedFileCountForUpperOS;

				long deletedSize = totalFileSizeForUpperOS;


				  // This runs before the compaction below, while the marked entries are still in
				  // the list. Integer.valueOf makes remove drop the matching element rather than
				  // the element at that index.
				  for (int i = 0; i < IMAGE_URLS.size(); i++) {
					  if (IMAGE_URLS.get(i).isMark) {
						  if (sliderMenu != null) {
							  sliderMenu.processor.listImageFileInfo.remove(Integer.valueOf(IMAGE_URLS.get(i).keyNode));
						  }
					  }
				  }


				// Compacts the list in place: after a removal the index stays put and the size
				// shrinks. Example: [A marked, B, C marked] removes A at index 0, keeps B at 0,
				// moves to 1, removes C, and ends as [B]. It runs only when the snapshot count is
				// positive.
				if (deletedCount > 0) {
					int size = IMAGE_URLS.size();
					int index = 0;
					while (index < size) {

						if (IMAGE_URLS.get(index).isMark) {
							IMAGE_URLS.remove(index);
							imgAdapter.notifyDataSetChanged();
							size--;
						} else {
							index++;
						}

					}
				}
				imgAdapter.notifyDataSetChanged();
				galAdapter.notifyDataSetChanged();
				// The summary dialog cannot be cancelled, so its close, upgrade and OK buttons are
				// the only ways out, and each one ends in onBackPressed.
				View view = getLayoutInflater().inflate(R.layout.delete_image_alert, null);
				final AlertDialog builder = new AlertDialog.Builder(DetailGallery.this).create();
				builder.setView(view);
				builder.setCancelable(false);
				builder.show();
				TextView dialogTxt = view.findViewById(R.id.txt);
				dialogTxt.setVisibility(View.GONE);
				final TextView size_txt = view.findViewById(R.id.size_txt);
				final TextView percent_save_txt = view.findViewById(R.id.percent_saved_space);
				final TextView filecnt = view.findViewById(R.id.filecount);
				TextView filessize = view.findViewById(R.id.filessize);
				TextView remain_duplicates = view.findViewById(R.id.remain_files);
				TextView remain_filesize = view.findViewById(R.id.remain_file_size);
				TextView upgrade_desc_txt = view.findViewById(R.id.upgrade_desc_txt);
				ImageView close_dialog = view.findViewById(R.id.close_dialog);
				FrameLayout bannerBottom = view.findViewById(R.id.bannerBottom);
				LinearLayout cross_prom_ad_layout = view.findViewById(R.id.cross_promotion_ad_llayout);
				LinearLayout wcar_ad_layout = view.findViewById(R.id.wcar_ad_layout);
				FrameLayout ad_layout = view.findViewById(R.id.ad_layout);
				TextView install_btn = view.findViewById(R.id.install_btn);
				install_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						utility.openPlayStore(DetailGallery.this, Constant.WCAR_PACKAGE_NAME);
					}
				});

				// The cross-promotion block is shown only to premium users.
				if (!PrefernceUtil.isPremium())
					cross_prom_ad_layout.setVisibility(View.GONE);
				TemplateView dialog_ad = view.findViewById(R.id.template_small_ad);
				final LinearLayout no_add = view.findViewById(R.id.here_here_no_ads);
				no_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(DetailGallery.this, UpgradePremium.class));
					}
				});
				// The wcar block shows only when the package named by Constant.WCAR_PACKAGE_NAME
				// is not installed. When it is hidden, the ad container is shown and filled by
				// Constant.manageAd instead.
				if (wcar_ad_layout != null) {
					wcar_ad_layout.setVisibility(utility.appInstalledOrNot(DetailGallery.this, Constant.WCAR_PACKAGE_NAME) ? View.GONE : View.VISIBLE);
				}
				if(wcar_ad_layout.getVisibility() == View.GONE){
					try {
						ad_layout.setVisibility(View.VISIBLE);
						Constant.manageAd(DetailGallery.this, ad_layout);
					}catch (Exception e){
						e.printStackTrace();
					}

				}
				// Fills the small native ad template. The no_add view next to it opens
				// UpgradePremium when tapped.
				Constant.dialogNativeAdDisplay(DetailGallery.this,dialog_ad,no_add);


				// The placeholder token becomes %d and is formatted with -1.
				upgrade_desc_txt.setText(String.format(getResources().getString(R.string.upgrade_desc).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
				Button upgrade = view.findViewById(R.id.upgrade);
				close_dialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
						// For non-premium users, closing counts one deletion, up to 3. Whenever
						// the count is at 3, the reset time becomes now plus 86,400,000 ms (one
						// day), which onResume later uses to zero the count. Example: a count of 2
						// becomes 3 and the reset time is set, while a further close at 3 only
						// moves the reset time forward.
						Constant.delete_perform_gallery = true;
						if (!PrefernceUtil.isPremium()) {
							if (session.getDeleteCount() < 3) {
								int delCount = session.getDeleteCount();
								session.setDeleteCount(delCount + 1);
							}
							if (session.getDeleteCount() >= 3) {
								time = System.currentTimeMillis();
								time = time + (24 * 60 * 60 * 1000);
								session.setDeleteTime(time);
							}
						}

						// Returns the result with Delete, which is set further down before any
						// button can be pressed.
						onBackPressed();

					}
				});
				upgrade.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
						// Upgrading leaves the screen without counting this deletion against the
						// free-tier limit.
						upgrade();
						onBackPressed();
					}
				});
				Button details_btn = view.findViewById(R.id.details);
				details_btn.setVisibility(View.GONE);
				Button rescan = view.findViewById(R.id.rescan);
				// Shows sizeInteger(…, 0) as a rounded percentage of 1024. Example: 256 gives 25%.
				percent_save_txt.setText((int) Math.round((GlobalMethods.sizeInteger(DetailGallery.this, 0) * 100.0) / 1024.0) + "%");

				// Hides both "remaining" lines when the deletion took all that remained. Example:
				// 3 remaining and 3 deleted.
				if (totalMarkedFileCount - deletedCount == 0) {
					remain_duplicates.setVisibility(View.GONE);
					remain_filesize.setVisibility(View.GONE);
				}

				// Any comma in the formatted text, including a decimal comma from
				// readableFileSize, becomes a period. Example: 1,5 MB becomes 1.5 MB.
				String remainingFileSizeFormat = String.format(getResources().getString(R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + GlobalMethods.readableFileSize(totalFileSize - deletedSize) + "</font>");
				if (remainingFileSizeFormat.contains(","))
					remainingFileSizeFormat = remainingFileSizeFormat.replace(",", ".");
				remain_duplicates.setText(Html.fromHtml(
						String.format(getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + (totalMarkedFileCount - deletedCount)
								+ "</font>")));
				remain_filesize.setText(Html.fromHtml(remainingFileSizeFormat));

				String file_size = GlobalMethods.readableFileSize(deletedSize) + " ";
				if (file_size.contains(","))
					file_size = file_size.replace(",", ".");
				size_txt.setText(file_size);

				GlobalMethods.from_preview = false;
				// Adds this deletion to the lifetime total kept in preferences.
				int totalDupFilesDel = PrefernceUtil.getTotalDupFilesDel();
				totalDupFilesDel = totalDupFilesDel + deletedCount;
				PrefernceUtil.setTotalDupFilesDel(totalDupFilesDel);
				// Of the three summary paths, only this one may offer the rating popup.
				showRateUsPopup();
				Log.e("current date delete ", "" + totalDupFilesDel);
				filecnt.setText(Html.fromHtml(
						String.format(getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), deletedCount)));
				// Stored for onBackPressed, which every summary button calls.
				Delete = deletedCount;

				String duplicateFileFormat = (String.format(getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#4DAA0F'>" + GlobalMethods.readableFileSize(deletedSize)
						+ "</font>"));
				if (duplicateFileFormat.contains(","))
					duplicateFileFormat = duplicateFileFormat.replace(",", ".");
				filessize.setText(Html.fromHtml(duplicateFileFormat));
				rescan.setText(getString(R.string.ok_alert));

				rescan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
						Constant.delete_perform_gallery = true;
						if (!PrefernceUtil.isPremium()) {
							if (session.getDeleteCount() < 3) {
								int delCount = session.getDeleteCount();
								session.setDeleteCount(delCount + 1);
							}
							if (session.getDeleteCount() >= 3) {
								time = System.currentTimeMillis();
								time = time + (24 * 60 * 60 * 1000);
								session.setDeleteTime(time);
							}
						}

						onBackPressed();
					}
				});

			});

		}

		// Handles the folder picker that the steps dialog opens with ACTION_OPEN_DOCUMENT_TREE and
		// request code 4. With RESULT_OK it repeats the deletion of the marked files with
		// FileUtil.deleteFile on a background task.
		if (requestCode == 4) {
			if (resultCode == RESULT_OK) {

				new AsyncTask<Void, Integer, Void>() {

					// These counters belong to this task, and onPreExecute zeroes them again
					// before the run.
					int deletedCount = 0;
					long deletedSize = 0;
					private ProgressDialog displayProgress;

					@Override
					protected void onPreExecute() {
						deletedCount = 0;
						deletedSize = 0;
						displayProgress = new ProgressDialog(DetailGallery.this);
						displayProgress.setMessage(getString(R.string.pleasewait));
						// The progress maximum is the marked count. The call also refreshes
						// totalFileSizeForUpperOS.
						displayProgress.setMax(imgAdapter.returnMarkedCount());
						displayProgress.setCancelable(false);
						displayProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						displayProgress.show();


					}

					@Override
					public void onProgressUpdate(Integer... values) {
						displayProgress.setProgress(values[0]);
					}



					protected Void doInBackground(Void... params) {
						// The picker result is handed to FileUtil before the first file is
						// deleted.
						FileUtil.onActivityResultLollipop(requestCode, resultCode, data,DetailGallery.this);
						for (int i = 0; i < IMAGE_URLS.size(); i++) {
							if (IMAGE_URLS.get(i).isMark) {


								// Only files that FileUtil.deleteFile reports as deleted are
								// counted, rescanned and removed from the SliderMenu list. Files
								// it fails on are passed over without any message.
								File markedFile = new File(IMAGE_URLS.get(i).filePath);
								if(FileUtil.deleteFile(markedFile,DetailGallery.this)){
									// Progress is the list index i, not the number deleted so far.
									publishProgress(i);
									onProgressUpdate(i);
									// Both a MediaScannerConnection scan and a scan broadcast are
									// sent for the removed path.
									MediaScannerConnection.scanFile(DetailGallery.this, new String[]{IMAGE_URLS.get(i).filePath}, SliderMenu.SCAN_TYPES, null);
									Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
									scanIntent.setData(Uri.fromFile(markedFile));
									sendBroadcast(scanIntent);
									deletedCount++;
									deletedSize = deletedSize + IMAGE_URLS.get(i).fileSize;
									if (sliderMenu != null) {
										sliderMenu.processor.listImageFileInfo.remove(Integer.valueOf(IMAGE_URLS.get(i).keyNode));
									}
								}



							}



						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (displayProgress != null)
							displayProgress.dismiss();
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Same in-place compaction as the delete-request branch, driven by this
						// task's own deletedCount.
						if (deletedCount > 0) {
							int size = IMAGE_URLS.size();
							int index = 0;
							while (index < size) {

								if (IMAGE_URLS.get(index).isMark) {
									IMAGE_URLS.remove(index);
									imgAdapter.notifyDataSetChanged();
									size--;
								} else {
									index++;
								}

							}
						}
						imgAdapter.notifyDataSetChanged();
						galAdapter.notifyDataSetChanged();
						// Builds the same summary as the delete-request branch from this task's
						// counts, but does not offer the rating popup.
						View view = getLayoutInflater().inflate(R.layout.delete_image_alert, null);
						final AlertDialog builder = new AlertDialog.Builder(DetailGallery.this).create();
						builder.setView(view);
						builder.setCancelable(false);
						builder.show();
						TextView dialogTxt = view.findViewById(R.id.txt);
						dialogTxt.setVisibility(View.GONE);
						final TextView size_txt = view.findViewById(R.id.size_txt);
						final TextView percent_save_txt = view.findViewById(R.id.percent_saved_space);
						final TextView filecnt = view.findViewById(R.id.filecount);
						TextView filessize = view.findViewById(R.id.filessize);
						TextView remain_duplicates = view.findViewById(R.id.remain_files);
						TextView remain_filesize = view.findViewById(R.id.remain_file_size);
						TextView upgrade_desc_txt = view.findViewById(R.id.upgrade_desc_txt);
						ImageView close_dialog = view.findViewById(R.id.close_dialog);
						LinearLayout cross_prom_ad_layout = view.findViewById(R.id.cross_promotion_ad_llayout);
						LinearLayout wcar_ad_layout = view.findViewById(R.id.wcar_ad_layout);
						FrameLayout ad_layout = view.findViewById(R.id.ad_layout);
						TextView install_btn = view.findViewById(R.id.install_btn);
						install_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								utility.openPlayStore(DetailGallery.this, Constant.WCAR_PACKAGE_NAME);
							}
						});
						if (!PrefernceUtil.isPremium())
							cross_prom_ad_layout.setVisibility(View.GONE);
						TemplateView dialog_ad = view.findViewById(R.id.template_small_ad);

						final LinearLayout no_add = view.findViewById(R.id.here_here_no_ads);
						no_add.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(DetailGallery.this, UpgradePremium.class));
							}
						});

						if (wcar_ad_layout != null) {
							wcar_ad_layout.setVisibility(utility.appInstalledOrNot(DetailGallery.this, Constant.WCAR_PACKAGE_NAME) ? View.GONE : View.VISIBLE);
						}
						if(wcar_ad_layout.getVisibility() == View.GONE){
							try {
								ad_layout.setVisibility(View.VISIBLE);
								Constant.manageAd(DetailGallery.this, ad_layout);
							}catch (Exception e){
								e.printStackTrace();
							}

						}
						Constant.dialogNativeAdDisplay(DetailGallery.this,dialog_ad,no_add);

						upgrade_desc_txt.setText(String.format(getResources().getString(R.string.upgrade_desc).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
						Button upgrade = view.findViewById(R.id.upgrade);
						close_dialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.dismiss();
								Constant.delete_perform_gallery = true;
								if (!PrefernceUtil.isPremium()) {
									if (session.getDeleteCount() < 3) {
										int delCount = session.getDeleteCount();
										session.setDeleteCount(delCount + 1);
									}
									if (session.getDeleteCount() >= 3) {
										time = System.currentTimeMillis();
										time = time + (24 * 60 * 60 * 1000);
										session.setDeleteTime(time);
									}
								}

								onBackPressed();

							}
						});
						upgrade.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.dismiss();
								upgrade();
								onBackPressed();
							}
						});
						Button details_btn = view.findViewById(R.id.details);
						details_btn.setVisibility(View.GONE);
						Button rescan = view.findViewById(R.id.rescan);
						percent_save_txt.setText((int) Math.round((GlobalMethods.sizeInteger(DetailGallery.this, 0) * 100.0) / 1024.0) + "%");

						if (totalMarkedFileCount - deletedCount == 0) {
							remain_duplicates.setVisibility(View.GONE);
							remain_filesize.setVisibility(View.GONE);
						}

						String remainingFileSizeFormat = String.format(getResources().getString(R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"),
								"<font color='#cc0000'>" + GlobalMethods.readableFileSize(totalFileSize - deletedSize) + "</font>");
						if (remainingFileSizeFormat.contains(","))
							remainingFileSizeFormat = remainingFileSizeFormat.replace(",", ".");

						remain_duplicates.setText(Html.fromHtml(
								String.format(getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + (totalMarkedFileCount - deletedCount)
										+ "</font>")));
						remain_filesize.setText(Html.fromHtml(remainingFileSizeFormat));

						String file_size = GlobalMethods.readableFileSize(deletedSize) + " ";
						if (file_size.contains(","))
							file_size = file_size.replace(",", ".");
						size_txt.setText(file_size);

						GlobalMethods.from_preview = false;
						int totalDupFilesDel = PrefernceUtil.getTotalDupFilesDel();
						totalDupFilesDel = totalDupFilesDel + deletedCount;
						PrefernceUtil.setTotalDupFilesDel(totalDupFilesDel);
						Log.e("current date delete ", "" + totalDupFilesDel);
						filecnt.setText(Html.fromHtml(
								String.format(getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), deletedCount)));
						Delete = deletedCount;

						String duplicateFileFormat = (String.format(getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#4DAA0F'>"
								+ GlobalMethods.readableFileSize(deletedSize) + "</font>"));
						if (duplicateFileFormat.contains(","))
							duplicateFileFormat = duplicateFileFormat.replace(",", ".");
						filessize.setText(Html.fromHtml(duplicateFileFormat));
						rescan.setText(getString(R.string.ok_alert));

						rescan.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.dismiss();
								Constant.delete_perform_gallery = true;
								if (!PrefernceUtil.isPremium()) {
									if (session.getDeleteCount() < 3) {
										int delCount = session.getDeleteCount();
										session.setDeleteCount(delCount + 1);
									}
									if (session.getDeleteCount() >= 3) {
										time = System.currentTimeMillis();
										time = time + (24 * 60 * 60 * 1000);
										session.setDeleteTime(time);
									}
								}

								onBackPressed();
							}
						});
					}



				}.execute();
			}
		}
	}

	/**
	 * With onlyPre true, shows the upgrade dialog with its continue button and extra text hidden;
	 * every button dismisses it, and upgrade also calls upgrade(). With onlyPre false, shows the
	 * delete confirmation whose OK starts the delete task, unless a non-premium user's session
	 * delete count is above 3.
	 */
	public void displayUpgradeAlert(final boolean onlyPre,
									String alertMsg) {
		if (onlyPre) {
			View view = getLayoutInflater().inflate(R.layout.upgrade_alert, null);
			upgradeAlert = new AlertDialog.Builder(DetailGallery.this).create();
			upgradeAlert.setView(view);
			upgradeAlert.setCancelable(true);
			upgradeAlert.show();

			ImageView close_dialog = view.findViewById(R.id.close_dialog);
			final TextView alertTxt = view.findViewById(R.id.alert_msg);

			alertTxt.setText(alertMsg);

			Button cont = view.findViewById(R.id.cont);
			Button upgrade = view.findViewById(R.id.upgrade);
			Button cancel = view.findViewById(R.id.cancel);

			if (onlyPre) {
				TextView dialogTxt = view.findViewById(R.id.txt);
				dialogTxt.setVisibility(View.GONE);
				cont.setVisibility(View.GONE);

			}
			close_dialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upgradeAlert.dismiss();

				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upgradeAlert.dismiss();
				}
			});

			cont.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upgradeAlert.dismiss();

				}
			});

			upgrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upgradeAlert.dismiss();
					upgrade();
				}
			});


		} else {

				// Free-tier gate: when the count is above 3, nothing is shown and nothing is
				// deleted. A count of 3 or less passes.
				if (!PrefernceUtil.isPremium()) {
					if (session.getDeleteCount() > 3)
						return;
				}

				View view = getLayoutInflater().inflate(R.layout.before_delete_image_alert, null);

			Log.e("dialog_show_4","dialog_show_4");

				// The confirmation cannot be cancelled by back or an outside touch. Cancel closes
				// it, and after OK it stays open until the task's onPostExecute dismisses it.
				final AlertDialog builder = new AlertDialog.Builder(DetailGallery.this).create();
				FrameLayout bannerBottom = null;
				builder.setView(view);
				builder.setCancelable(false);
				builder.show();


				final TextView dialog_msg = view.findViewById(R.id.txtDeleteMessage);
				final TextView cancel = view.findViewById(R.id.txtCancel);
				final TextView ok = view.findViewById(R.id.txtOk);
				bannerBottom = view.findViewById(R.id.bannerBottom);

				TemplateView dialog_ad = view.findViewById(R.id.template_small_ad);

				final LinearLayout no_add = view.findViewById(R.id.here_here_no_ads);
				no_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(DetailGallery.this, UpgradePremium.class));
					}
				});
				Constant.dialogNativeAdDisplay(DetailGallery.this,dialog_ad,no_add);


				dialog_msg.setText(alertMsg);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The marked count, copied before the task starts so the delete request's
						// handler can report it later.
						totalMarkedFileCountForUpperOS = imgAdapter.returnMarkedCount();
						// permission marks a run that stopped to ask for SD card access. The
						// counters feed the result dialogs in onPostExecute.
						new AsyncTask<Void, Integer, Void>() {
							boolean permission = false;
							ProgressDialog displayProgress = null;
							long deletedSize = 0;
							int deletedCount = 0;
							int pathNotExistCount = 0;
							int checkedCount = 0;
							int notDeletedCount = 0;
							private ArrayList<String> mountPoints = new ArrayList<>();

							protected void onPreExecute() {
								super.onPreExecute();
								displayProgress = new ProgressDialog(DetailGallery.this);
								displayProgress.setMessage(getString(R.string.pleasewait));
								displayProgress.setMax(imgAdapter.returnMarkedCount());
								displayProgress.setCancelable(false);
								displayProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								displayProgress.show();


							}

							@Override
							public void onProgressUpdate(Integer... values) {
								displayProgress.setProgress(values[0]);

							}

							@Override
							protected Void doInBackground(Void... params) {
								// Gathers every mount point reported by GetMountPoints, and their
								// number decides the route below.
								GetMountPoints getMountPoints = new GetMountPoints(DetailGallery.this);
								ArrayList<File> storages = getMountPoints.returnAllMountPoints();

								for (int l = 0; l < storages.size(); l++) {
									mountPoints.add(storages.get(l).getAbsolutePath());
								}

								// On API 30 and above the marked files go out as MediaStore URIs
								// in one request, and the local counters stay zero. onPostExecute
								// returns before its summary, and the delete request branch of
								// onActivityResult builds the summary from the ForUpperOS fields.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

									UpperOSdeleteFun();
									return null;
								}

								// Only one storage: delete the files directly
								if (mountPoints.size() == 1) {
									// Each marked entry counts as checked. A missing file counts
									// in pathNotExistCount, and a file that File.delete cannot
									// remove is counted nowhere.
									for (int i = 0; i < IMAGE_URLS.size(); i++) {
										if (IMAGE_URLS.get(i).isMark) {
											checkedCount++;

											try {

												File file = new File(IMAGE_URLS.get(i).filePath);


												if (file.exists()) {


													// Only a file that File.delete removes is counted
													// and its size added.
													if (file.delete()) {
														deletedCount++;
														deletedSize = deletedSize + IMAGE_URLS.get(i).fileSize;
														if (sliderMenu != null) {
															sliderMenu.processor.listImageFileInfo.remove(Integer.valueOf(IMAGE_URLS.get(i).keyNode));
														}
													}

												} else {
													pathNotExistCount++;
												}


											} finally {


												// The finally block reports progress and rescans the
												// path whether the file was deleted, missing or
												// failed.
												publishProgress(i);
												onProgressUpdate(i);
												MediaScannerConnection.scanFile(DetailGallery.this, new String[]{IMAGE_URLS.get(i).filePath}, SliderMenu.SCAN_TYPES, null);

											}

										}
									}
									return null;
								}


								// Keep only the mount points that can be listed
								ArrayList<String> externalStoragePaths = new ArrayList<String>(2);
								for (String mountPointPath : mountPoints) {
									// listFiles returns null for a path that is not a readable
									// directory, so such mount points are dropped.
									File[] files = new File(mountPointPath).listFiles();
									if (files != null)
										externalStoragePaths.add(mountPointPath);

								}

								// When exactly one mount point can be listed, the direct
								// File.delete route is used again.
								if (externalStoragePaths.size() == 1) {
									for (int i = 0; i < IMAGE_URLS.size(); i++) {

										if (IMAGE_URLS.get(i).isMark) {
											checkedCount++;

											try {
												File file = new File(IMAGE_URLS.get(i).filePath);

												if (file.exists()) {


													if (file.delete()) {
														deletedCount++;
														deletedSize = deletedSize + IMAGE_URLS.get(i).fileSize;
														if (sliderMenu != null) {
															sliderMenu.processor.listImageFileInfo.remove(Integer.valueOf(IMAGE_URLS.get(i).keyNode));
														}
													}

												} else {
													pathNotExistCount++;
												}



											} finally {


												publishProgress(i);
												onProgressUpdate(i);
												MediaScannerConnection.scanFile(DetailGallery.this, new String[]{IMAGE_URLS.get(i).filePath}, SliderMenu.SCAN_TYPES, null);

											}

										}


									}


									return null;
								}


								// External SD card: ask for tree access when it is not writable
								File sdCard = new File(externalStoragePaths.get(1));

								// The second listable path is taken as the SD card, and
								// FileUtil.isWritableNormalOrSaf decides which route follows.
								boolean writable = FileUtil.isWritableNormalOrSaf(sdCard,DetailGallery.this);
								// Without write access no file is touched. checkedCount is set to
								// 1, and permission makes onPostExecute return early. The steps
								// dialog then offers the folder picker with request code 4, and
								// its result repeats the deletion in onActivityResult.
								if (!writable) {
									checkedCount=1;
									permission = true;
									// The dialog has to be built on the main thread, hence
									// runOnUiThread from inside doInBackground.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											View stepsView = getLayoutInflater().inflate(R.layout.steps_layout, null);
											final AlertDialog builder = new AlertDialog.Builder(DetailGallery.this).create();
											builder.setView(stepsView);
											builder.setCancelable(false);
											builder.show();
											TextView give_permission = stepsView.findViewById(R.id.give_permission);
											TextView cancel = stepsView.findViewById(R.id.cancel);


											give_permission.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
													startActivityForResult(intent, 4);
													builder.dismiss();
												}
											});

											cancel.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													builder.dismiss();

												}
											});


										}
									});


									return null;
								}
								// On a writable SD card, each marked file goes through
								// FileUtil.deleteFile. The finally block reports progress and
								// broadcasts a scan for the path.
								for (int i = 0; i < IMAGE_URLS.size(); i++) {

									if (IMAGE_URLS.get(i).isMark) {
										checkedCount++;
										File file = null;
										try {
											file = new File(IMAGE_URLS.get(i).filePath);

											if (file.exists()) {
												boolean deleted = FileUtil.deleteFile(file,DetailGallery.this);
												if (deleted) {
													deletedCount++;
													deletedSize = deletedSize + IMAGE_URLS.get(i).fileSize;
													if (sliderMenu != null) {
														sliderMenu.processor.listImageFileInfo.remove(Integer.valueOf(IMAGE_URLS.get(i).keyNode));
													}

												}

											} else {
												pathNotExistCount++;
											}


										} finally {

											publishProgress(i);
											onProgressUpdate(i);
											Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
											intent.setData(Uri.fromFile(file));
											sendBroadcast(intent);


										}

									}
								}

								return null;
							}

							private void deleteImgs() {
								for (int i = 0; i < IMAGE_URLS.size(); i++) {
									if (IMAGE_URLS.get(i).isMark) {
										checkedCount++;
										File markedFile = new File(IMAGE_URLS.get(i).filePath);

										if (markedFile.exists()) {
											deletedCount++;

											boolean deleted = deleteFile(getContentResolver(), markedFile);
											if (!deleted) {
												notDeletedCount++;
											} else {
												deletedSize = deletedSize + IMAGE_URLS.get(i).fileSize;
												if (sliderMenu != null) {
													sliderMenu.processor.listImageFileInfo.remove(Integer.valueOf(IMAGE_URLS.get(i).keyNode));
												}
											}

											publishProgress(i);
											onProgressUpdate(i);

											Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
											intent.setData(Uri.fromFile(markedFile));
											sendBroadcast(intent);
										} else {
											pathNotExistCount++;
										}
									}
								}
							}

							// Collects fileMedia_URI for each marked entry whose file still exists
							// and passes the whole list to FileUtil.deleteFile_On_UpperOS in one
							// call. Missing files count as checked but are left out. It returns
							// true in every case, and doInBackground ignores the value.
							private boolean UpperOSdeleteFun() {

								List<Uri> urlLists = new ArrayList<>();

								for (int i = 0; i < IMAGE_URLS.size(); i++) {
									if (IMAGE_URLS.get(i).isMark) {
										checkedCount++;
										File file = null;
										try {
											file = new File(IMAGE_URLS.get(i).filePath);

											if (file.exists()) {

												urlLists.add(IMAGE_URLS.get(i).fileMedia_URI);
											}
										} catch (Exception e) {
										} finally {
											publishProgress(i);
											onProgressUpdate(i);
											Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
											intent.setData(Uri.fromFile(file));
											sendBroadcast(intent);


										}
									}
								}

								// Its outcome is handled in onActivityResult under
								// FileUtil.DELETE_REQUEST_CODE.
								FileUtil.deleteFile_On_UpperOS(urlLists, DetailGallery.this);


								return true;
							}


							// Runs after every route. It closes the progress and confirmation
							// dialogs and sets Constant.offline_delete. It then stops early for
							// the permission request and for API 30 and above, whose results come
							// through onActivityResult.
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								if (displayProgress != null || displayProgress.isShowing()) {
									displayProgress.dismiss();
								}
								builder.dismiss();

								// While this flag stays set, an offline delete attempt goes to the
								// no-internet dialog instead of the confirmation.
								Constant.offline_delete = true;

								if (permission) {
									return;
								}


								imgAdapter.notifyDataSetChanged();
								galAdapter.notifyDataSetChanged();

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
									return;
								}

								if (this.notDeletedCount > 0) {
									AlertDialog.Builder builder = new AlertDialog.Builder(DetailGallery.this);
									builder.setTitle(getString(R.string.access_denied));
									builder.setMessage(getString(R.string.permission_denied));
									builder.setPositiveButton(getString(R.string.ok_alert), null);
									builder.show();

								} else {

									// When every marked file was already gone, the alert closes
									// the screen with finish() rather than onBackPressed, so no
									// new result is set here. Example: 2 marked and both missing
									// gives 2 == 2.
									if (this.pathNotExistCount == this.checkedCount) {
										AlertDialog.Builder builder = new AlertDialog.Builder(DetailGallery.this);
										builder.setTitle(getString(R.string.alert));
										builder.setMessage(getString(R.string.deleted_files_not_exist_alert_msg));
										builder.setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												finish();
											}
										});
										builder.setCancelable(false);
										builder.show();


									} else {
										// Otherwise shows the same summary dialog as
										// onActivityResult, built from this task's counts.
										View view = getLayoutInflater().inflate(R.layout.delete_image_alert, null);
										final AlertDialog builder = new AlertDialog.Builder(DetailGallery.this).create();
										builder.setView(view);
										builder.setCancelable(false);
										builder.show();
										TextView dialogTxt = view.findViewById(R.id.txt);
										dialogTxt.setVisibility(View.GONE);
										final TextView size_txt = view.findViewById(R.id.size_txt);
										final TextView percent_save_txt = view.findViewById(R.id.percent_saved_space);
										final TextView filecnt = view.findViewById(R.id.filecount);
										TextView filessize = view.findViewById(R.id.filessize);
										TextView remain_duplicates = view.findViewById(R.id.remain_files);
										TextView remain_filesize = view.findViewById(R.id.remain_file_size);
										TextView upgrade_desc_txt = view.findViewById(R.id.upgrade_desc_txt);
										ImageView close_dialog = view.findViewById(R.id.close_dialog);
										LinearLayout cross_prom_ad_layout = view.findViewById(R.id.cross_promotion_ad_llayout);
										LinearLayout wcar_ad_layout = view.findViewById(R.id.wcar_ad_layout);
										FrameLayout ad_layout = view.findViewById(R.id.ad_layout);
										TextView install_btn = view.findViewById(R.id.install_btn);
										install_btn.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												utility.openPlayStore(DetailGallery.this, Constant.WCAR_PACKAGE_NAME);
											}
										});

										if (!PrefernceUtil.isPremium())
											cross_prom_ad_layout.setVisibility(View.GONE);
										TemplateView dialog_ad = view.findViewById(R.id.template_small_ad);
										final LinearLayout no_add = view.findViewById(R.id.here_here_no_ads);
										no_add.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												startActivity(new Intent(DetailGallery.this, UpgradePremium.class));
											}
										});

										if (wcar_ad_layout != null) {
											wcar_ad_layout.setVisibility(utility.appInstalledOrNot(DetailGallery.this, Constant.WCAR_PACKAGE_NAME) ? View.GONE : View.VISIBLE);
										}
										if(wcar_ad_layout.getVisibility() == View.GONE){
											try {
												ad_layout.setVisibility(View.VISIBLE);
												Constant.manageAd(DetailGallery.this, ad_layout);
											}catch (Exception e){
												e.printStackTrace();
											}

										}
										Constant.dialogNativeAdDisplay(DetailGallery.this,dialog_ad,no_add);

										upgrade_desc_txt.setText(String.format(getResources().getString(R.string.upgrade_desc).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
										Button upgrade = view.findViewById(R.id.upgrade);
										close_dialog.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												builder.dismiss();
												Constant.delete_perform_gallery = true;
												if (!PrefernceUtil.isPremium()) {
													if (session.getDeleteCount() < 3) {
														int delCount = session.getDeleteCount();
														session.setDeleteCount(delCount + 1);
													}
													if (session.getDeleteCount() >= 3) {
														time = System.currentTimeMillis();
														time = time + (24 * 60 * 60 * 1000);
														session.setDeleteTime(time);
													}
												}

												onBackPressed();

											}
										});
										upgrade.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												builder.dismiss();
												upgrade();
												onBackPressed();
											}
										});
										Button details_btn = view.findViewById(R.id.details);
										details_btn.setVisibility(View.GONE);
										Button rescan = view.findViewById(R.id.rescan);
										percent_save_txt.setText((int) Math.round((GlobalMethods.sizeInteger(DetailGallery.this, 0) * 100.0) / 1024.0) + "%");

										if (totalMarkedFileCount - deletedCount == 0) {
											remain_duplicates.setVisibility(View.GONE);
											remain_filesize.setVisibility(View.GONE);
										}

										String remainingFileSizeFormat = String.format(getResources().getString(R.string.remain_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"),
												"<font color='#cc0000'>" + GlobalMethods.readableFileSize(totalFileSize - deletedSize) + "</font>");
										if (remainingFileSizeFormat.contains(","))
											remainingFileSizeFormat = remainingFileSizeFormat.replace(",", ".");

										remain_duplicates.setText(Html.fromHtml(
												String.format(getResources().getString(R.string.remain_duplicates).replace("SELECTED_FILECOUNT_DO_NOT_TRANSLATE", "%s"), "<font color='#cc0000'>" + (totalMarkedFileCount - deletedCount)
														+ "</font>")));
										remain_filesize.setText(Html.fromHtml(remainingFileSizeFormat));

										String file_size = GlobalMethods.readableFileSize(deletedSize) + " ";
										if (file_size.contains(","))
											file_size = file_size.replace(",", ".");
										size_txt.setText(file_size);

										GlobalMethods.from_preview = false;
										int totalDupFilesDel = PrefernceUtil.getTotalDupFilesDel();
										totalDupFilesDel = totalDupFilesDel + deletedCount;
										PrefernceUtil.setTotalDupFilesDel(totalDupFilesDel);
										Log.e("current date delete ", "" + totalDupFilesDel);
										filecnt.setText(Html.fromHtml(
												String.format(getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), deletedCount)));
										Delete = deletedCount;

										String duplicateFileFormat = (String.format(getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#4DAA0F'>"
												+ GlobalMethods.readableFileSize(deletedSize) + "</font>"));
										if (duplicateFileFormat.contains(","))
											duplicateFileFormat = duplicateFileFormat.replace(",", ".");
										filessize.setText(Html.fromHtml(duplicateFileFormat));
										rescan.setText(getString(R.string.ok_alert));

										rescan.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												builder.dismiss();
												Constant.delete_perform_gallery = true;
												if (!PrefernceUtil.isPremium()) {
													if (session.getDeleteCount() < 3) {
														int delCount = session.getDeleteCount();
														session.setDeleteCount(delCount + 1);
													}
													if (session.getDeleteCount() >= 3) {
														time = System.currentTimeMillis();
														time = time + (24 * 60 * 60 * 1000);
														session.setDeleteTime(time);
													}
												}

												onBackPressed();
											}
										});


									}


								}


							}
						}.execute();
					}
				});
			}

	}
	/**
	 * Delete needs at least one marked photo. Online, non-premium users get the confirmation
	 * directly, while premium users go through the rewarded ad first. Offline, the message shown
	 * depends on premium status.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.delete:

				if (!imgSelect()) {
					utility.showDialogMiniumOneSelection(this);
					return true;
				}
				// Lets the ad callbacks open the confirmation when a reward is earned, a load
				// fails or a show fails.
				isSetAd = true;

				if (Constant.isInternetOn(this)) {
					if (!PrefernceUtil.isPremium()) {
						displayUpgradeAlert(false, String.format(getResources().getString(R.string.delete_photo_pre)));
					} else {
						deleteImageWithShowingAds();
					}
				} else {
					int count = 0;
					for (int i = 0; i < IMAGE_URLS.size(); i++) {
						if (IMAGE_URLS.get(i).isMark) {
							count = count + 1;

						}
					}
					// Offline deletion is refused above 3 marked photos, or once
					// Constant.offline_delete is set. Example: 4 marked are refused, and 3 are
					// allowed until a delete task has set the flag.
					if (count > 3 || Constant.offline_delete) {
						showNoInternet();
					} else {
						if (!PrefernceUtil.isPremium()) {
							displayUpgradeAlert(false, String.format(getResources().getString(R.string.delete_photo_pre)));
						} else {
							displayUpgradeAlert(false, String.format(getResources().getString(R.string.after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
						}
					}
				}

				break;
			// Back runs only when the runtime class name lacks SliderMenu, so for a class whose
			// name contains it the home item does nothing here.
			case android.R.id.home:
				System.out.println("Class name======="+getClass().getName());
				if(!getClass().getName().contains("SliderMenu"))
					onBackPressed();

				break;
		}

		return true;
	}

	/**
	 * Opens the upgrade screen: through the scan screen when one is kept, else directly.
	 */
	private void upgrade() {
		if (sliderMenu != null)
			sliderMenu.upgradeIntent(sliderMenu.delCount >= -1);
		else
			startActivity(new Intent(DetailGallery.this, UpgradePremium.class));
	}

	/**
	 * Offline notice. Its OK button only cancels the dialog, and nothing is deleted.
	 */
	private void showNoInternet() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = this.getString(R.string.offline_msg);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
				return;
			}
		});
		builder.create().show();
	}


	private boolean deleteFile(final ContentResolver contentResolver, final File file) {
		if (!file.exists()) {
			return false;
		}

		File secondFile = file;

		if (file.getAbsolutePath().contains("legacy")) {
			String new_path = file.toString().replace("legacy", "0");
			secondFile = new File(new_path);

		}
		try {
			if (!secondFile.exists()) {

				return true;
			}
			boolean deleted = deleteFileFromMediaStore(getContentResolver(), secondFile);

			if (deleted) {

				try {
					if (secondFile.exists()) {
						secondFile.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return deleted;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
		if (!file.exists()) {
			return false;
		}

		try {
			int count = 0;
			count = contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath().trim()});
			return count > 0;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True once any entry is marked. The loop still visits the whole list.
	 */
	private boolean imgSelect() {
		boolean check = false;
		int count = 0;

		for (int i = 0; i < IMAGE_URLS.size(); i++) {
			if (IMAGE_URLS.get(i).isMark) {
				count = count + 1;

			}
		}
		if (count > 0) {
			check = true;
		}

		return check;

	}

	private String returnDeleteAlertMsg() {
		String deleteAlertMsg = "";
		int count = 0;
		for (int i = 0; i < IMAGE_URLS.size(); i++) {
			if (IMAGE_URLS.get(i).isMark) {
				count = count + 1;
				if (count == 2)
					return getString(R.string.img_deletion_msgs);
				deleteAlertMsg = getString(R.string.img_deletion_msg);

			}
		}
		return deleteAlertMsg;
	}

	/**
	 * Every summary button and the home item end here. The result carries the incoming positions
	 * and Delete, which is 0 if nothing was deleted.
	 */
	public void onBackPressed() {
		Intent in = new Intent();
		in.putExtra(IMGPOSTIION, position);
		in.putExtra(GRPPOSITION, grpPostion);
		in.putExtra(SliderMenu.DELETECOUNT, Delete);
		setResult(RESULT_OK, in);
		super.onBackPressed();
	}

	/**
	 * Layout resource for this screen. onCreate looks up the pager and gallery in it after
	 * super.onCreate.
	 */
	@Override
	protected int layout() {
		return R.layout.detail_view;
	}


	/**
	 * Reads the two positions and builds both adapters but attaches neither, because onResume does
	 * that. The two listeners keep strip and pager in step: a thumbnail click changes the page,
	 * and a page change selects the thumbnail.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomHeader(getString(R.string.preview), true);
		session = new Session(this);
		pager = findViewById(R.id.pager);
		gal = findViewById(R.id.gallery1);

		position = getIntent().getIntExtra(IMGPOSTIION, 0);
		grpPostion = getIntent().getIntExtra(GRPPOSITION, 0);


		galAdapter = new GalleryAdapter(this);
		imgAdapter = new ImageAdapter(this);
		gal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long itemId) {
				pager.setCurrentItem(itemPosition);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pagePosition) {
				gal.setSelection(pagePosition);

			}
		});

	}

	/**
	 * Thumbnail strip over IMAGE_URLS. The cell size depends on the screen density bucket and is
	 * fixed when the adapter is built.
	 */
	public class GalleryAdapter extends BaseAdapter {
		int width = 0;
		int height = 0;
		private int itemBackground;
		private Context ctx;

		private DisplayImageOptions options;

		public GalleryAdapter(final Context ctx) {
			this.ctx = ctx;
			DisplayMetrics displaymetrics = DetailGallery.this.getResources().getDisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			// Only an exact densityDpi match picks a size, so any other value, such as 400, falls
			// through to 64 × 64. XHIGH is the one bucket with unequal sides, 160 × 180.
			if (displaymetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				width = 96;
				height = 96;
			} else if (displaymetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
				width = 130;
				height = 130;
			} else if (displaymetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
				width = 160;
				height = 180;

			} else if (displaymetrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
				width = 140;
				height = 140;

			} else if (displaymetrics.densityDpi == DisplayMetrics.DENSITY_XXXHIGH) {
				width = 315;
				height = 315;
			} else if (displaymetrics.densityDpi == DisplayMetrics.DENSITY_560) {
				width = 200;
				height = 200;
			}

			 else if (displaymetrics.densityDpi == DisplayMetrics.DENSITY_420) {
				width = 200;
				height = 200;

			} else {
				width = 64;
				height = 64;
			}
			if (width != 0 && height != 0) {
				options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true).postProcessor(new BitmapProcessor() {

							public Bitmap process(Bitmap bmp) {
								return Bitmap.createScaledBitmap(bmp, width, height, true);
							}
						}).bitmapConfig(Bitmap.Config.ARGB_8888).build();

			} else {
				options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

			}

			// The cell background comes from attribute 0 of MyGallery, and the TypedArray is
			// recycled right after reading it.
			TypedArray typedArray = obtainStyledAttributes(R.styleable.MyGallery);
			itemBackground = typedArray.getResourceId(0, 0);
			typedArray.recycle();
		}

		public int getCount() {
			return IMAGE_URLS.size();
		}

		/**
		 * Items are identified by their position alone.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Creates a new ImageView on every call instead of reusing convertView. Glide loads the
		 * file at 80 × 80, and the cell takes the density-based width and height, with FIT_XY
		 * stretching the image to fill it.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView img = new ImageView(this.ctx);
			img.setBackgroundResource(itemBackground);
			Glide.with(DetailGallery.this)
					.load(IMAGE_URLS.get(position).filePath)
					.override(80, 80)
					.placeholder(R.drawable.empty_photo)
					.into(img);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setLayoutParams(new Gallery.LayoutParams(width, height));
			return img;

		}

	}

	/**
	 * Full-size pages over IMAGE_URLS. Each page shows the file's size, resolution and path, with
	 * a checkbox that sets the entry's isMark flag.
	 */
	private class ImageAdapter extends PagerAdapter {
		private DisplayImageOptions options;
		private LayoutInflater inflater;

		ImageAdapter(Context context) {
			inflater = LayoutInflater.from(context);

			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo).resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
		}

		/**
		 * Pages are their own keys, as isViewFromObject shows, so the object passed in is the view
		 * to remove.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return IMAGE_URLS.size();
		}

		/**
		 * Counts the marked entries and, as a side effect, rewrites totalFileSizeForUpperOS with
		 * their summed fileSize. Example: marked sizes of 2 MB and 3 MB return 2 and leave the
		 * field at 5 MB. Every caller, including the progress setup and the checkbox toggle,
		 * therefore refreshes the size that the delete request's handler reports.
		 */
		public int returnMarkedCount() {

			totalFileSizeForUpperOS = 0;
			int cnt = 0;

			for (ImageFileInfo imageFileInfo : IMAGE_URLS) {
				if (imageFileInfo.isMark) {
					cnt = cnt + 1;
					totalFileSizeForUpperOS += imageFileInfo.fileSize;

				}
			}
			return cnt;

		}

		/**
		 * Sums every entry, marked or not. Example: sizes of 2, 3 and 5 MB give 10 MB.
		 */
		public long returnTotalSize() {
			long count = 0;
			for (ImageFileInfo imageFileInfo : IMAGE_URLS) {

				count += imageFileInfo.fileSize;
			}
			return count;
		}

		/**
		 * The page is added at index 0 of the container and returned as its own key. position is
		 * final, so the checkbox listener edits the entry this page was built for.
		 */
		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			final ImageView imageView = imageLayout.findViewById(R.id.image);

			final CheckBox chk = imageLayout.findViewById(R.id.duplicate_chk);
			final TextView file_size = imageLayout.findViewById(R.id.file_size);
			final TextView resolution = imageLayout.findViewById(R.id.resolution);
			final TextView detail_path = imageLayout.findViewById(R.id.path);
			detail_path.setText(getString(R.string.path) + "  ");

			String f_size = String.format(
					getResources().getString(R.string.file_size).replace("SELECTED_FILE_SIZE_DO_NOT_TRANSLATE", "%s"), GlobalMethods.readableFileSize(IMAGE_URLS.get(position).fileSize));
			file_size.setText(f_size);

			// The resolution comes from returnImgResolution with " px" appended, so an empty
			// result shows only the unit.
			String img_resolution = String.format(getResources().getString(R.string.img_resolution).replace("SELECTED_RESOLUTION_DO_NOT_TRANSLATE", "%s"), returnImgResolution(IMAGE_URLS.get(position).filePath))
					+ " px";
			resolution.setText(img_resolution);

			if (IMAGE_URLS.get(position).isMark) {
				chk.setChecked(true);
			} else {
				chk.setChecked(false);
			}
			// The checkbox has already toggled itself when the click arrives, and the listener
			// copies that state into isMark.
			chk.setOnClickListener((v) -> {
				if (chk.isChecked()) {
					chk.setChecked(true);
					IMAGE_URLS.get(position).isMark = true;

				} else {
					chk.setChecked(false);
					IMAGE_URLS.get(position).isMark = false;
				}

				// At least one photo of the group has to stay unmarked
				if (returnMarkedCount() == IMAGE_URLS.size()) {
					// Example: with 3 photos and 2 marked, marking the third makes the count 3,
					// equal to the size, so the mark is undone and a toast explains why.
					chk.setChecked(false);
					IMAGE_URLS.get(position).isMark = false;
					Toast.makeText(DetailGallery.this, getString(R.string.all_photos_mark), Toast.LENGTH_LONG).show();
				}

				});
			// Glide loads the full file with a cross-fade, showing empty_photo until it is ready.
			Glide.with(DetailGallery.this)
					.load(IMAGE_URLS.get(position).filePath)
					.crossFade()
					.placeholder(R.drawable.empty_photo)
					.into(imageView);
			final TextView path = imageLayout.findViewById(R.id.img_path);
			path.setText(IMAGE_URLS.get(position).filePath);

			// Marquee scrolling needs a single line, MARQUEE ellipsizing and the selected state. A
			// repeat limit of -1 repeats it without end.
			path.setSingleLine(true);
			path.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			path.setFocusableInTouchMode(true);
			path.setFreezesText(true);
			path.setMarqueeRepeatLimit(-1);
			path.setFocusable(true);
			path.setSelected(true);
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		/**
		 * Returns width X height, such as 4000 X 3000, read from EXIF tags. An IOException while
		 * reading yields an empty string.
		 */
		private String returnImgResolution(final String filePath) {
			try {
				final ExifInterface exif_ExifInterface = new ExifInterface(filePath);
				String imageWidth = exif_ExifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
				String imageLength = exif_ExifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
				// Fall back to decoding the bounds when EXIF has no usable width
				if (imageWidth == null || Integer.valueOf(imageWidth) == 0) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, opt);
					int width = opt.outWidth;
					int height = opt.outHeight;
					imageWidth = String.valueOf(width);
					imageLength = String.valueOf(height);
				}
				return imageWidth + " X " + imageLength;

			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}
		}

		/**
		 * instantiateItem returns the page view itself as the key, so identity of view and object
		 * decides the match.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * No pager state is saved or restored; pages are rebuilt from IMAGE_URLS.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Shows a progress indicator unless the activity is finishing, then shows or loads the
	 * rewarded ad. The delete confirmation follows from the ad callbacks.
	 */
	private void deleteImageWithShowingAds(){
		if (!isFinishing())
			utility.showProgress(this);
		showRewardedVideoAd(this);
	}

	/**
	 * isShowAd shows the ad as soon as it loads. isAfterDismissedAd marks a background preload
	 * whose load failure must not open the confirmation.
	 */
	public void loadRewardedVideoAd(Context context, boolean isShowAd, boolean isAfterDismissedAd) {
		isShowPopupAfterAd = false;
		AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
		RewardedAd.load(this, getResources().getString(R.string.reward_id),
				adRequest, new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						// Handle the error.
						utility.hideProgress(DetailGallery.this);
						Log.d("ad_", adError.getCode() + ": error code");
						// When the user's own delete request fails to load an ad, this falls back
						// to the confirmation, so a missing ad does not block deletion.
						if(!isAfterDismissedAd) {
							if (isSetAd) {
								if (!PrefernceUtil.isPremium()) {
									displayUpgradeAlert(false, String.format(getResources().getString(R.string.delete_photo_pre)));
								} else {
									displayUpgradeAlert(false, String.format(getResources().getString(R.string.after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
								}

							}
						}
					}

					@Override
					public void onAdLoaded(RewardedAd rewardedAd) {
						utility.hideProgress(DetailGallery.this);
						mRewardedAd = rewardedAd;
						Log.d("ad_", "Ad was loaded.");

						// A failure to show also opens the confirmation. A normal dismissal only
						// logs, so closing the ad without earning the reward opens no dialog.
						mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdShowedFullScreenContent() {
								Log.d("ad_", "Ad was shown.");
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when ad fails to show.
								super.onAdFailedToShowFullScreenContent(adError);
								if (isSetAd) {
									if (!PrefernceUtil.isPremium()) {
										displayUpgradeAlert(false, String.format(getResources().getString(R.string.delete_photo_pre)));
									} else {
										displayUpgradeAlert(false, String.format(getResources().getString(R.string.after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
									}

								}
								Log.d("ad_", "Ad failed to show.");
							}

							@Override
							public void onAdDismissedFullScreenContent() {
								Log.d("ad_", "Ad was dismissed.");
							}
						});

						// The confirmation opens only from the reward callback below.
						if (isShowAd) {
							if (mRewardedAd != null) {
								utility.hideProgress(DetailGallery.this);
								mRewardedAd.show(DetailGallery.this, new OnUserEarnedRewardListener() {
									@Override
									public void onUserEarnedReward(RewardItem rewardItem) {
										// Handle the reward.
										Log.d("ad_", "The user earned the reward.");

										isShowPopupAfterAd = true;
										if (isShowPopupAfterAd && isSetAd) {
											if (!PrefernceUtil.isPremium()) {
												displayUpgradeAlert(false, String.format(getResources().getString(R.string.delete_photo_pre)));
											} else {
												displayUpgradeAlert(false, String.format(getResources().getString(R.string.after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
											}
										}
									}
								});
							} else {
								Log.d("ad_", "The rewarded ad wasn't ready yet.");
							}
						}

					}
				});
	}

	/**
	 * With a kept ad, shows it and preloads the next one. Without one, starts a load that shows
	 * the ad when it arrives.
	 */
	public void showRewardedVideoAd(Context context) {
		if (mRewardedAd != null) {
			mRewardedAd.show(DetailGallery.this, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					Log.d("ad_", "The user earned the reward.");
					isShowPopupAfterAd = true;
					if (isShowPopupAfterAd && isSetAd) {
						if (!PrefernceUtil.isPremium()) {
							displayUpgradeAlert(false, String.format(getResources().getString(R.string.delete_photo_pre)));
						} else {
							displayUpgradeAlert(false, String.format(getResources().getString(R.string.after_upgrade_msg).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), -1));
						}

					}
				}
			});
			utility.hideProgress(this);
			// The preload passes isShowAd false and isAfterDismissedAd true, so its failure opens
			// no dialog.
			loadRewardedVideoAd(this, false, true);

		} else {
			loadRewardedVideoAd(this, true, false);
			Log.d("ad_", "The rewarded ad wasn't ready yet.");
		}
	}

	/**
	 * Skipped for users who chose never to be asked. Before the first-scan flag is set, the popup
	 * shows at once; after that it needs utility.twoDateTime() to return 2 or more. twoDateTime is
	 * called three times here, once only for the log.
	 */
	private void showRateUsPopup() {
		if (!PrefernceUtil.getNeverAskAgain()){
			if (!PrefernceUtil.getFirstTimeScan()) {
				utility.showRateUsPopup(getApplicationContext());
			} else {
				utility.twoDateTime();
				if (utility.twoDateTime() >= 2) {
					utility.showRateUsPopup(getApplicationContext());
				}
				Log.e("difference time", String.valueOf(utility.twoDateTime()));
			}
		}
	}

}
