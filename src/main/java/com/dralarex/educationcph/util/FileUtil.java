/*
 * Gathers file and storage helpers. They locate and create folders on external storage or under
 * the AttPathUtils root, delete files and directory trees, read and append text, hash files to MD5
 * hex, and save and load PNG bitmaps. They also copy files into the DCIM folder with status codes,
 * split paths into names and extensions, and launch an APK install. Many methods report failure
 * through false, null, an empty string or a negative code. write and checkAndCreadFile let
 * IOException escape. tPath fixes the copy target once, when the class loads.
 */
package com.dralarex.educationcph.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.myron.educationcph.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

	/**
	 * Computed once at class load, so later changes to the external storage path are not seen by
	 * getSavePath or checkAndCopyFile.
	 */
	public static String tPath = FileUtil.getSDPath() + File.separator + "DCIM";

	/**
	 * Result codes of checkAndCopyFile: each negative code names the step that stopped it, and
	 * E_NULL means the copy finished.
	 */
	public static final int E_SDCARD_NULL = -1;
	public static final int E_SOURCE_NULL = -2;
	public static final int E_TARGET_DIR_NULL = -3;
	public static final int E_TARGET_EXIST = -4;

	public static final int E_OTHER = -5;

	public static final int E_NULL = 1;

	public static final String FILE_EXTENSION_SEPARATOR = ".";

	public FileUtil() {

	}

	/**
	 * Appends "tmp" directly to the AttPathUtils root string, then the optional subfolder exp.
	 * Returns null when the folder is missing and AttPathUtils.makeDir reports failure.
	 */
	public static File getDiskCacheDir(String exp) {
		String dirPath = AttPathUtils.getRootPath(null) + "tmp";
		if (!TextUtils.isEmpty(exp)) {
			dirPath = dirPath + File.separator + exp;
		}
		File path = new File(dirPath);
		if (!path.exists() && !AttPathUtils.makeDir(path)) {
			return null;
		}
		return path;
	}

	/**
	 * 获取录音文件存放路径
	 * 
	 * @return
	 */
	public static File getVoiceFilePath() {
		File f = new File(getSDPath() + "/voices" + File.separator);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f;
	}

	/**
	 * Only the apk parent folder is created; the File returned for expName is just a path and is
	 * not created here.
	 */
	public static File getApkCacheDir(Context act, String expName) {
		String dirPath = AttPathUtils.getRootPath(null) + "apk";
		File path = new File(dirPath);
		if (!path.exists() && !AttPathUtils.makeDir(path)) {
			return null;
		}
		String dirFile = dirPath + "/" + expName;
		return new File(dirFile);
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 判断是否有SD卡
	 */
	public static boolean hasStorageCard() {
		boolean sdcardExist = false;
		try {
			sdcardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
		}
		return sdcardExist;
	}

	/**
	 * 获取录音缓存文件存放路径
	 * 
	 * @return
	 */
	public static File getVoiceCaches() {
		File f = new File(getSDPath() + "/voicecaches" + File.separator);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f;
	}

	/**
	 * 读取文件中的内容，得到一个字符串
	 * 
	 * @param file
	 *            File 文件路径
	 */
	public static String getString(File file) {
		// Any IOException ends the read and returns the text collected so far, so a missing file
		// gives an empty string. Decoding uses the platform default charset.
		StringBuffer sb = new StringBuffer();
		try {
			// The reader decodes across chunk ends, so a character split between two reads stays whole.
			InputStreamReader is = new InputStreamReader(new FileInputStream(file));
			char[] chars = new char[1024];
			int read = 0;
			// The loop ends at end of stream (-1); with a non-empty buffer, read does not return
			// 0.
			while ((read = is.read(chars)) > 0) {
				sb.append(chars, 0, read);
			}
			is.close();
		} catch (IOException e1) {
		}
		return sb.toString();
	}

	public static long getFileSizes(File f) {
		long size = 0;
		if (f.exists()) {
			size = f.length();
		}
		return size;
	}

	/**
	 * Dispatches on type: regular files go to deleteFile(String), and anything else that exists
	 * goes to the recursive deleteDirectory. A missing path returns false.
	 */
	public static boolean delete(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		}
		if (file.isFile()) {
			return deleteFile(fileName);
		} else {
			return deleteDirectory(fileName);
		}
	}

	/**
	 * Recursive: children are removed first, stopping at the first failure, and the folder itself
	 * is deleted only if all of them went. A missing path or a non-directory returns false.
	 */
	public static boolean deleteDirectory(String dir) {
		boolean flag = false;
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		File dirFile = new File(dir);
		if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
			return flag;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		// listFiles gives null on an I/O error. That case is handled like an empty folder, so the
		// folder's own delete decides the result.
		if (files == null) {
			flag = true;
		} else {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					flag = deleteFile(files[i].getAbsolutePath());
					if (!flag)
						break;
				} else {
					flag = deleteDirectory(files[i].getAbsolutePath());
					if (!flag)
						break;
				}
			}
		}
		if (!flag)
			return false;
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only existing regular files are deleted; a directory or a missing path returns false.
	 */
	public static boolean deleteFile(String fileName) {
		File file = new File(fileName);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 输出文件MD5码
	 * 
	 * @param file
	 *            File
	 * @return String
	 */
	public static String getMD5(File file) {
		// Opens the file and hands the stream to getMD5(InputStream), which closes it. A missing
		// file returns null.
		String s = null;
		try {
			FileInputStream in = new FileInputStream(file);
			s = getMD5(in);
		} catch (FileNotFoundException e) {
		}
		return s;
	}

	/**
	 * 输出文件MD5码
	 * 
	 * @param in
	 *            InputStream
	 * @return String
	 */
	public static String getMD5(InputStream in) {
		// Feeds the digest in 8 KB chunks, so a large file is never held in memory whole. The
		// result is null for a null stream, a read error or no MD5 provider, and a non-null stream
		// is always closed.
		String s = null;
		if (in != null) {
			try {
				MessageDigest MD5 = MessageDigest.getInstance("MD5");
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) != -1) {
					MD5.update(buffer, 0, length);
				}
				s = bytesToString(MD5.digest());
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (NoSuchAlgorithmException ex) {
				ex.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return s;
	}

	/**
	 * Byte数组转String
	 * 
	 * @param bytes
	 *            Byte数组
	 * @return String
	 */
	public static String bytesToString(byte bytes[]) {
		// Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xf after
		// the shift drops sign-extended bits, so byte 0xA5 (-91) gives "a5".
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		char str[] = new char[bytes.length * 2];
		int k = 0;
		for (int i = 0; i < bytes.length; i++) {
			byte byte0 = bytes[i];
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
		}
		return new String(str);
	}

	/**
	 * Appends msg in the platform default charset, creating the file and its parent folders first.
	 * Returns false only when the file could not be created.
	 */
	public static boolean write(File file, StringBuffer msg) throws IOException {
		if (!checkAndCreadFile(file)) {
			Log.i("write", "write log fail");
			return false;
		}
		FileOutputStream os = new FileOutputStream(file, true);
		os.write(msg.toString().getBytes());
		os.close();
		return true;
	}

	/**
	 * 检测文件是否存在，如果不存在则新建
	 * 
	 * @param file
	 *            File 文件路径
	 * @return 成功标志
	 * @throws IOException
	 */
	public static boolean checkAndCreadFile(File file) throws IOException {
		// An existing file returns true untouched. Otherwise the parent folders are made, and
		// createNewFile decides the result.
		boolean flag = true;
		if (!file.exists()) {
			File mfile = file.getParentFile();
			mfile.mkdirs();
			flag = file.createNewFile();
		}
		return flag;
	}

	public static File getSDCardDir() {
		return new File(Environment.getExternalStorageDirectory().getPath());
	}

	/**
	 * 将位图写入SD卡
	 * 
	 * @param bitmap
	 * @param name
	 */
	public static void writeBitmapToSd(Bitmap bitmap, String name) {
		// Skips the write when a file at that path already has exactly the byte length of the
		// bitmap's PNG encoding. Measuring and writing each compress the bitmap, so it is encoded
		// twice.
		if (hasStorageCard())
			try {
				if (bitmap == null)
					return;
				File fileT = new File(name);
				long fileSize = fileT.length();
				long bitmapSize = getBitmapSize(bitmap);
				if (fileT.exists() && fileSize == bitmapSize)
					return;
				writeBitmap(bitmap, name);
			} catch (IOException e) {
			}
	}

	public static long getBitmapSize(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		// The size is that of a full-quality PNG encoding, not of the pixel buffer.
		byte[] bs = bitmapToBytes(bitmap);
		if (bs == null)
			return 0;
		return bs.length;
	}

	/**
	 * 位图转化为字节数组
	 * 
	 * @param bitm
	 * @return
	 */
	public static byte[] bitmapToBytes(Bitmap bitm) {
		if (bitm == null) {
			return null;
		}
		ByteArrayOutputStream baos = null;
		byte[] data = null;
		try {
			baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect here.
			bitm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			data = baos.toByteArray();
		} catch (Exception ex) {
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException ex) {
				}
			}
		}

		return data;
	}

	/**
	 * InputStream 转化为 byte[]
	 * 
	 * @param is
	 * @return
	 */
	public static byte[] streamToBytes(InputStream is) {
		// Reads until end of stream. On an IOException, the bytes read so far are returned. The
		// stream is left open for the caller.
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int nPos = 0;
		try {
			// 用这种方法可以保证读取完全部的数据
			while ((nPos = is.read(buffer)) >= 0) {
				os.write(buffer, 0, nPos);
			}
		} catch (IOException e) {
		}
		return os.toByteArray();
	}

	/**
	 * Overwrites filePath with a PNG. Nothing happens if external storage is not mounted or bitmap
	 * is null, and a path that cannot be opened is silently ignored.
	 */
	public static void writeBitmap(Bitmap bitmap, String filePath) throws IOException {
		if (hasStorageCard()) {
			if (bitmap == null)
				return;
			File fileT = new File(filePath);
			try {
				FileOutputStream fos = new FileOutputStream(fileT);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (FileNotFoundException e) {
			}
		}
	}

	/**
	 * 从SD卡读取图片
	 * 
	 * @param name
	 * @return
	 */
	public static Bitmap getBitmapFromSd(String name) {
		// Returns null without mounted storage or for a missing file. A zero-length file is
		// deleted and also yields null, so the next write starts fresh. Otherwise decoding goes to
		// BitmapUtils.getBitmapFromPath.
		if (!hasStorageCard())
			return null;
		File f = new File(name);
		if (!f.exists())
			return null;
		try {
			long fileSize = getFileSizes(f);
			if (fileSize <= 0) {
				deleteFile(f);
				return null;
			}
		} catch (Exception e) {
		}
		Log.d("inSampleSize", " 5");
		return BitmapUtils.getBitmapFromPath(name);
	}

	/**
	 * 判断是否有SD卡
	 * 
	 * @return
	 */
	public static boolean isExistSD() {
		boolean flag = false;
		try {
			flag = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
		}
		return flag;

	}

	/**
	 * 获取SD卡路径
	 * 
	 * @return
	 */
	public static String getSDPath() {
		File sdDir = Environment.getExternalStorageDirectory(); // 获取跟目录
		if (sdDir != null) {
			return sdDir.getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * 判断文件夹是否存在,如果不存在则新建文件夹
	 * 
	 * @param path
	 *            文件夹路径
	 */
	public static void filePathIsExist(String path) {
		File myFilePath = new File(path);

		// 判断文件夹是否存在,如果不存在则新建文件夹
		if (!myFilePath.exists()) {
			myFilePath.mkdirs();
		}
	}

	public static void installApk(Context act, String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)),
					"application/vnd.android.package-archive");
			act.startActivity(intent);
		}
	}

	/**
	 * 取得不带拓展名的文件名
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		if (StringUtils.isEmpty(filePath))
			return filePath;

		// Both last positions are compared so that a dot in a folder name is not taken as the
		// extension: "a.b/c" gives "c", "dir/x.tar.gz" gives "x.tar", and "name.txt" gives "name".
		int extenPosi = filePath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
		int filePosi = filePath.lastIndexOf(File.separator);
		if (filePosi == -1)
			return (extenPosi == -1 ? filePath : filePath.substring(0, extenPosi));
		if (extenPosi == -1)
			return filePath.substring(filePosi + 1);
		return (filePosi < extenPosi ? filePath.substring(filePosi + 1, extenPosi) : filePath.substring(filePosi + 1));
	}

	/**
	 * 取得文件的拓展名
	 * 
	 * @param str
	 * @return
	 */
	public static String getFileExtension(String str) {
		// Blank input is returned unchanged. A dot before the last separator means there is no
		// extension, so "a.b/c" gives "" and "dir/pic.png" gives "png".
		if (isBlank(str)) {
			return str;
		} else {
			int pos = str.lastIndexOf(".");
			int pos2 = str.lastIndexOf(File.separator);
			return pos == -1 ? "" : pos2 < pos ? str.substring(pos + 1) : "";
		}
	}

	public static boolean isBlank(String str) {
		return (str == null || str.trim().length() == 0);
	}

	/**
	 * 取得文件的名称
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		if (StringUtils.isEmpty(filePath))
			return filePath;
		// Keeps the text after the last separator, or the whole string when there is no separator.
		int pos2 = filePath.lastIndexOf(File.separator);
		filePath = pos2 == -1 ? filePath : filePath.substring(pos2 + 1);
		return filePath;
	}

	public static long getCacheFileSize(File file) {
		if (null != file) {
			// Sums only the readable regular files directly inside file, not those in subfolders;
			// a null file or a non-directory gives 0.
			File[] fileList = file.listFiles();
			if (fileList != null) {
				long size = 0;
				for (int i = 0, length = fileList.length; i < length; i++) {
					File tmp = fileList[i];
					if (tmp.canRead() && tmp.isFile())
						size += tmp.length();
				}
				return size;
			}
		}
		return 0L;
	}

	public static boolean copyFile(File src, File desc) {
		if (!src.exists()) {
			return false;
		}
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		// On an IOException, a zero-length destination is removed so the failed copy leaves no
		// empty file. Both streams are closed in finally.
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(desc));
			// copy the file content in bytes
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException exc) {
			if (desc.exists() && desc.length() == 0) {
				desc.delete();
			}
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Inserts one random digit before the last dot and repeats on the growing name until no file
	 * exists there: photo.jpg may become photo7.jpg, then photo73.jpg. The path must contain a
	 * dot.
	 */
	public static File getRandomFileName(File file) {
		if (file != null) {
			do {
				String filePath = file.getAbsolutePath();
				int ran = (int) (Math.random() * 10);
				StringBuffer tmpNameBuffer = new StringBuffer(filePath);
				tmpNameBuffer.insert(filePath.lastIndexOf("."), ran);
				file = new File(tmpNameBuffer.toString());
			} while (file.exists());
		}
		return file;
	}

	public static String getSavePath(String path) {
		return tPath + File.separator + getFileName(path);
	}

	/**
	 * Checks in order and returns the code of the first failing step. Unmounted storage or an
	 * empty path gives E_SDCARD_NULL, a missing source gives E_SOURCE_NULL, and an uncreatable
	 * DCIM folder gives E_TARGET_DIR_NULL. An existing target with isReplace false gives
	 * E_TARGET_EXIST. Otherwise the copy yields E_NULL on success or E_OTHER on failure.
	 */
	public static int checkAndCopyFile(String path, boolean isReplace) {
		int result = E_SDCARD_NULL;
		if (!isExistSD()) {
			return result;
		}
		if (TextUtils.isEmpty(path)) {
			return result;
		}
		File src = new File(path);
		result = E_SOURCE_NULL;
		if (!src.exists()) {
			return result;
		}
		File targetDir = new File(tPath);
		result = E_TARGET_DIR_NULL;
		if (!targetDir.exists()) {
			// mkdir creates only the last level, so this fails when the storage root itself is
			// missing.
			if (!targetDir.mkdir()) {
				return result;
			}
		}
		File desc = new File(tPath, getFileName(path));
		if (!isReplace) {
			result = E_TARGET_EXIST;
			if (desc.exists()) {
				return result;
			}
		}
		return copyFile(src, desc) ? E_NULL : E_OTHER;
	}

	/**
	 * 组装一个磁盘url地址
	 * 
	 * @param imgUrl
	 *            图片的URL地址
	 * @return 磁盘的路径
	 */
	public static String getAsyncDiskPath(String imgUrl) {
		// Names the cache file by StringUtils.getMD5Str of the URL plus ".png", so each URL maps
		// to one fixed file name inside BitmapUtils.getDiskFileDir.
		String filename = StringUtils.getMD5Str(imgUrl) + ".png";
		return BitmapUtils.getDiskFileDir() + filename;
	}

	public static String getRoot(Context context) {
		File file = getRoot();
		// Falls back to the app cache folder when external storage is not mounted. Both branches
		// end with a separator, so a file name can be appended directly.
		return file != null ? file.getPath() + "/chinaStory/" : context
				.getCacheDir().getPath() + File.separator;
	}

	public static boolean isEnable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static File getRoot() {
		if (isEnable()) {
			return Environment.getExternalStorageDirectory();
		} else {
			return null;
		}
	}

	/**
	 * 获取图标
	 * 
	 * @param context
	 * @return
	 */
	public static String getIconPath(Context context) {
		// Writes the launcher icon as a PNG under getRoot only when the file is absent, and
		// returns the path in either case. The resource is decoded on every call.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_launcher);
		String path = FileUtil.getRoot(context) + "0000000001.png";
		if (new File(path).exists()) {
			return path;
		} else {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
			return path;
		}
	}

	/**
	 * 获取文件存放目录
	 * 
	 */
	public static String getFileDir() {
		// 获取跟目录
		File sdDir = Environment.getExternalStorageDirectory();
		if (sdDir != null) {

			// Returns the folder path with a trailing separator; no folder is created here.
			return sdDir.getAbsolutePath() + "/adkscphApp/";
		}
		return "";
	}
	
	/**
	 * 获取临时照片的存放路径
	 * 
	 * @return
	 */
	public static File getPhotoFile() {
		// Creates the photos folder on demand, but not temp.jpg itself; delPhotoFile removes that
		// same path.
		File f = new File(getSDPath() + "/photos");
		if (!f.exists()) {
			f.mkdirs();
		}
		return new File(f + File.separator + "temp.jpg");
	}
	
	/**
	 * 删除临时文件
	 */
	public static void delPhotoFile() {
		File photo = new File(FileUtil.getSDPath() + "/photos" + File.separator + "temp.jpg");
		if (photo.exists()) {
			photo.delete();
		}
	}

}
