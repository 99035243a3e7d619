/*
 * Picks one external storage root and builds the app's image, media, document, download and log
 * folder paths under it. These paths are published through public static fields that the rest of
 * the program reads. Construction runs the whole setup immediately, so the static paths hold empty
 * strings until an instance has been created. Volume paths come from StorageManager through
 * reflection. Any exception in that step falls back to the primary external storage directory.
 */
package com.elrolia.vwifi.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class InitDownloadLocalPath {
	public static String imagePath = "";
	public static String videoPath = "";
	public static String musicPath = "";
	public static String docmentPath = "";
	public static String SDCardPath = "";
	public static String friendSavePath = "";
	public static String videoTempPath = "";
	public static String vdownloadPath = "";
	public static String vdownloadLogcat = "";
	public static String hollLogcat = "";
	private Context context;

	private StorageManager mStorageManager = null;
	private Method mMethodGetPaths;
	/**
	 * Static list of non-USB volumes found; only its first two entries take part in choosing
	 * SDCardPath.
	 */
	public static List<File> sdcardFiles = new ArrayList<File>();
	String[] storagePathList = null;
	File file = null;

	public InitDownloadLocalPath(Context context) {
		this.context = context;
		initDownloadPath();
	}

	public void initDownloadPath() {
		// Free space of the first and second candidate volume; a volume that is unreadable or
		// missing keeps 0.
		long freeSpaceSize1 = 0, freeSpaceSize2 = 0;
		try {
			mStorageManager = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);
			// getVolumePaths is hidden API, so it is called through reflection
			mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
			storagePathList = (String[]) mMethodGetPaths.invoke(mStorageManager);
			for (int i = 0; i < storagePathList.length; i++) {
				// Paths containing usb in any letter case are skipped, so a mounted USB drive is
				// never chosen as the root.
				if (!storagePathList[i].toLowerCase().contains("usb")) {
					sdcardFiles.add(new File(storagePathList[i]));
				}
			}
			// No candidates means the primary external storage directory; exactly one means that
			// volume; more than one means a free-space comparison.
			if (sdcardFiles.size() == 0) {
				SDCardPath = Environment.getExternalStorageDirectory().toString();
			} else if (sdcardFiles.size() == 1) {
				SDCardPath = sdcardFiles.get(0).getPath();
			} else {
				// pick the storage with more free space
				if (sdcardFiles.get(0).canRead() && sdcardFiles.get(0).exists()) {
					freeSpaceSize1 = SystemTools.freeSpaceOnSd(sdcardFiles.get(0).getPath());
				}
				if (sdcardFiles.get(1).canRead() && sdcardFiles.get(1).exists()) {
					freeSpaceSize2 = SystemTools.freeSpaceOnSd(sdcardFiles.get(1).getPath());
				}
				// Only the first two volumes are compared, and a tie goes to the second. For
				// example, values 5 and 8 pick the second, and two unreadable volumes (0 and 0)
				// also pick the second.
				if (freeSpaceSize1 > freeSpaceSize2) {
					SDCardPath = sdcardFiles.get(0).getPath();
				} else {
					SDCardPath = sdcardFiles.get(1).getPath();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SDCardPath = Environment.getExternalStorageDirectory().toString();
		}
		try {
			// Each folder is made with mkdirs when absent, which creates missing parents too; the
			// result is not checked, so a path is published even if creation failed.
			imagePath = SDCardPath + File.separator + "DCIM/Camera";
			file = new File(imagePath);
			if (!file.exists()) {
				file.mkdirs();
			}

			videoPath = SDCardPath + File.separator + "holl/Movies";
			file = new File(videoPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			musicPath = SDCardPath + File.separator + "holl/Musics";
			file = new File(musicPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			docmentPath = SDCardPath + File.separator + "holl/Documents";
			file = new File(docmentPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			friendSavePath = SDCardPath + "/holl/friends";
			file = new File(friendSavePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			videoTempPath = SDCardPath + "/holl/video/temp/";
			file = new File(videoTempPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			vdownloadPath = SDCardPath + "/holl/download/";
			file = new File(vdownloadPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// This folder sits under the primary external storage directory rather than
			// SDCardPath, so it lands on a different volume whenever another root was chosen.
			vdownloadLogcat = Environment.getExternalStorageDirectory().toString() + "/holl/";
			file = new File(vdownloadLogcat);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Only assigned, not created here; the folder exists anyway once the earlier holl
			// subfolders have been made successfully.
			hollLogcat = SDCardPath + "/holl/";

		} catch (Exception e) {
			e.printStackTrace();
			// On an exception a long toast is shown. Fields assigned before the failure keep their
			// new values, while later ones keep their previous values.
			Toast.makeText(this.context, "SD卡读取错误！", Toast.LENGTH_LONG).show();
		}
	}
}
