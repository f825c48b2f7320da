/*
 * Splits a file into chunks of at most 300 KB under an uploadtemp folder in the app's files
 * directory. Each chunk is named name_index.suffix, and the list is returned in read order.
 */
package com.oblavo.babyshow.util;

import com.oblavo.babyshow.application.BabyShowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class FileUtil{
	
	private static final int SINGLE_PACKAGE_SIZE=1024*300;  // 300k

	private static final String TEMP_FILE_PATH = "uploadtemp";

	/**
	 * 取文件后缀名
	 * @param file
	 * @return
	 */
	public static String getFileSuffixName(File file){
		// The part after the last dot, e.g. "a.b.jpg" gives "jpg"; a name with no dot gives the
		// whole name.
		return file.getName().substring(file.getName().lastIndexOf(".") + 1).trim();  
	}
	
	/**
	 * 取文件名
	 * @param file
	 * @return
	 */
	public static String getFileName(File file){
		// The part before the last dot, e.g. "a.b.jpg" gives "a.b". The name must contain a dot,
		// because lastIndexOf returns -1 and substring then throws.
		return file.getName().substring(0, file.getName().lastIndexOf(".")).trim(); 
	}
	
	
	/**
	 * 切割文件
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<File> splitUploadFile(File sourceFile) throws Exception{
		ArrayList<File> result=new ArrayList<File>();
		String tempName = getFileName(sourceFile);
		String tempSuffixName = getFileSuffixName(sourceFile);
		String tempPath = BabyShowApplication.getInstance().getFilesDir().getAbsolutePath()
				+ File.separator + TEMP_FILE_PATH;
		File tempPathFile = new File(tempPath);
		if (!tempPathFile.exists()) {
			tempPathFile.mkdir();
		}else{
			tempPathFile.delete();
			tempPathFile.mkdir();
		}
		// For a 716800-byte file: n = 2 and m = 102400, so the sizes are [307200, 307200, 102400].
		// An exact multiple gives n full chunks, and an empty file gives one zero-byte chunk.
		int fileLength = (int) sourceFile.length();
		int n = fileLength / SINGLE_PACKAGE_SIZE;
		int m = fileLength % SINGLE_PACKAGE_SIZE;
		ArrayList<Integer> sizeArray = new ArrayList<Integer>();
		int i,j;
		if (n == 0) {
			sizeArray.add(m);
		} else {
			if (m != 0) {
				for (i = 0; i < n; i++)
					sizeArray.add(SINGLE_PACKAGE_SIZE);
				sizeArray.add(m);
			} else {
				for (int k = 0; k < n; k++)
					sizeArray.add(SINGLE_PACKAGE_SIZE);
			}
		}
		RandomAccessFile source = new RandomAccessFile(sourceFile, "r");
		source.seek(0);
		// Chunks are read one after another and each read advances the file pointer, so the single
		// seek(0) is enough.
		for (i = 0, j = sizeArray.size(); i < j; i++) {
			byte[] buf = null;
			File outFile = new File(tempPath + File.separator + tempName
					+ "_" + i + "." + tempSuffixName);
			if (!outFile.exists()) {
				outFile.createNewFile();
			} else {
				outFile.delete();
				outFile.createNewFile();
			}
			buf = new byte[sizeArray.get(i)];
			int readIndex = ((int) source.getFilePointer());
			source.read(buf);
			FileOutputStream out = new FileOutputStream(outFile);
			out.write(buf);
			buf = null;
			out.close();
			result.add(outFile);
		}
		source.close();
		return result;
	}

}
