/*
 * Lets the user browse storage folders and hands one folder path back to the caller as an activity
 * result. When launched with FIRST_TIME set, it lists the storage mount points and leaves the
 * Choose button disabled. Otherwise it lists the contents of the START_DIR folder, filtered by the
 * ONLY_DIRS and SHOW_HIDDEN extras. Tapping a folder opens a nested picker for it with request
 * code PICK_DIRECTORY, and onActivityResult passes that picker's choice straight on through
 * returnDir, so a folder chosen several levels down travels back through every open picker.
 */
package com.dalsafen.duplicatephotosfixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsafen.duplicatephotosfixer.util.GetMountPoints;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DirectoryPicker extends BaseActivity {

	private boolean showHidden = false;
	private boolean onlyDirs = false;
	public final static String ONLY_DIRS = "onlyDirs";
	public final static String SHOW_HIDDEN = "showHidden";
	public final static String CHOSEN_DIRECTORY = "chosenDir";
	public final static String FIRST_TIME = "first";
	private boolean firstTime = false;
	private File dir;
	/**
	 * Request code used when starting a nested picker; onActivityResult only reacts to results
	 * that carry this code.
	 */
	public static final int PICK_DIRECTORY = 47521;
	public final static String START_DIR = "startDir";
	/**
	 * Rows shown in the list, in row order; onItemClick indexes it with the tapped position, so it
	 * must stay aligned with the adapter's array.
	 */
	ArrayList<File> mountPoints = null;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button calls backPressed unless the runtime class name contains "SliderMenu";
		// the method returns true for every item, so no item reaches the superclass handler.
		if (item.getItemId() == android.R.id.home) {
			System.out.println("Class name======="+getClass().getName());
			if (!getClass().getName().contains("SliderMenu")) {
				backPressed();
			}
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Button btnChoose = this.findViewById(R.id.btnChoose);
		btnChoose.setText(getString(R.string.custom_selection));
		String fileName = null;

		ListView lstView = this.findViewById(R.id.list);

		lstView.setTextFilterEnabled(true);

		Bundle extras = getIntent().getExtras();
		firstTime = getIntent().getBooleanExtra(FIRST_TIME, false);



		mountPoints = new ArrayList<>(2);

		if (firstTime) {
			// First launch lists the storage mount points, so nothing can be chosen yet
			mountPoints = new GetMountPoints(this).returnAllMountPoints();
			// The header shows the parent folder of the first mount point, so this reads element 0
			// of the mount point list.
			setCustomHeader(mountPoints.get(0).getParent(),true);

			btnChoose.setEnabled(false);
			btnChoose.setBackgroundColor(Color.parseColor("#BDBDBD"));
		} else {
			btnChoose.setEnabled(true);
			btnChoose.setBackgroundColor(Color.parseColor("#36A41D"));

			// dir is assigned only when START_DIR names an existing directory, and both flags
			// default to false when their extras are absent.
			if (extras != null) {
				fileName = extras.getString(START_DIR);
				showHidden = extras.getBoolean(SHOW_HIDDEN, false);
				onlyDirs = extras.getBoolean(ONLY_DIRS, false);
				if (fileName != null) {
					File pathFile = new File(fileName);
					if (pathFile.isDirectory()) {
						dir = pathFile;
					}
				}
			}
			setCustomHeader(dir.getAbsolutePath(),true);

			// An unreadable folder shows a toast and returns early, so neither the Choose listener
			// nor the list adapter is installed for it.
			if (!dir.canRead()) {
				Context context = getApplicationContext();
				CharSequence text = getResources().getString(
						R.string.couldnitread);
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				btnChoose.setBackgroundColor(Color.parseColor("#BDBDBD"));
				return;
			}
			// The filtered, sorted listing of dir replaces the mount point list as the rows to
			// show.
			mountPoints = filter(dir.listFiles(), onlyDirs, showHidden);

		}

		btnChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Choose returns the folder currently shown, after setting Constant.select_folder.
				Constant.select_folder = true;
				returnDir(dir.getAbsolutePath());
			}
		});

		CustomSelectionInfo[] fileArray = new CustomSelectionInfo[mountPoints.size()];
		for (int i = 0; i < mountPoints.size(); i++) {
			CustomSelectionInfo fileObj = new CustomSelectionInfo();
			fileObj.setFilePath(mountPoints.get(i));

			// Anything that is not a plain file, including a path that no longer exists, is marked
			// as a folder and gets the folder icon.
			if (mountPoints.get(i).isFile()) {
				fileObj.setDir(false);
			} else {
				fileObj.setDir(true);
			}
			fileArray[i] = fileObj;

		}

		lstView.setAdapter(new fileAdapter(fileArray));

		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long l) {

				// Navigate into the sub-directory
				if (!mountPoints.get(which).isDirectory()) {
					return;
				}
				// The nested picker inherits the hidden and folders-only flags and always has
				// FIRST_TIME false, so it lists the tapped folder's contents.
				String newDir = mountPoints.get(which).getAbsolutePath();
				Intent intent = new Intent(DirectoryPicker.this, DirectoryPicker.class);
				intent.putExtra(DirectoryPicker.START_DIR, newDir);
				intent.putExtra(DirectoryPicker.SHOW_HIDDEN, showHidden);
				intent.putExtra(DirectoryPicker.ONLY_DIRS, onlyDirs);
				intent.putExtra(DirectoryPicker.FIRST_TIME, false);
				startActivityForResult(intent, PICK_DIRECTORY);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case (PICK_DIRECTORY):
			if (resultCode == Activity.RESULT_OK) {
				// The nested picker's chosen path is forwarded unchanged, which finishes this
				// picker as well.
				String newDir = (String) data.getExtras().get(CHOSEN_DIRECTORY);
				returnDir(newDir);
			}
			break;
		}
	}

	/**
	 * Clears Constant.from_home, logs a "Custom Scan" event, then finishes with RESULT_OK and the
	 * path under CHOSEN_DIRECTORY.
	 */
	private void returnDir(String newDir) {
		Constant.from_home = false;
		UILApplication.getInstance().logger.logEvent("Custom Scan");
		Intent result = new Intent();
		result.putExtra(CHOSEN_DIRECTORY, newDir);
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	/**
	 * Keeps an entry only if it passes both flags: with onlyDirs true, files are dropped, and with
	 * showHidden false, hidden entries are dropped. The result is sorted in File's natural path
	 * order. For example, [b.jpg, .cache/, a/] with onlyDirs true and showHidden false gives [a],
	 * and a null array gives an empty list.
	 */
	public ArrayList<File> filter(File[] unfilteredFiles, boolean onlyDirs,
	                              boolean showHidden) {
		ArrayList<File> files = new ArrayList<>();
		// listFiles gives null when the folder's listing fails.
		if (unfilteredFiles == null)
			return files;
		for (File file : unfilteredFiles) {
			if (!onlyDirs || file.isDirectory()) {
				if (showHidden || !file.isHidden()) {
					files.add(file);
				}
			}
		}
		Collections.sort(files);
		return files;
	}

	/**
	 * Returns the last path component of each file, in list order.
	 */
	public String[] names(ArrayList<File> files) {
		String[] names = new String[files.size()];
		int i = 0;
		for (File file : files) {
			names[i] = file.getName();
			i++;
		}
		return names;
	}

	private class fileAdapter extends BaseAdapter {

		private CustomSelectionInfo[] files;
		private LayoutInflater inflater;

		public fileAdapter(CustomSelectionInfo[] files) {

			this.files = files;
			inflater = LayoutInflater.from(DirectoryPicker.this);
		}

		@Override
		public int getCount() {
			return files.length;
		}

		@Override
		public Object getItem(int position) {

			return files[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A recycled row keeps its ViewHolder from the tag, but its views are still looked up
			// again on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			}

			else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvTitle = convertView
					.findViewById(R.id.folder_name);
			holder.icon = convertView.findViewById(R.id.icon);

			// The label is the text after the last "/" in the absolute path; for example,
			// "/storage/emulated/0/DCIM" shows "DCIM".
			holder.tvTitle.setText(files[position].getFilePath()
					.getAbsolutePath().substring(
							files[position].getFilePath()
									.getAbsolutePath().lastIndexOf("/") + 1,
							files[position].getFilePath().getAbsolutePath()
									.length()));
			if (files[position].isDir()) {
				holder.icon.setImageResource(R.drawable.folder);
			} else {
				holder.icon.setImageResource(R.drawable.file);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		private class ViewHolder {
			TextView tvTitle;
			ImageView icon;
		}
	}


	@Override
	protected int layout() {
		return R.layout.chooser_list;
	}


}
