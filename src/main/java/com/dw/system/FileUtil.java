/*
 * Concatenates bundled asset pieces, in sorted name order, into a single output file.
 */
package com.dw.system;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class FileUtil {
	public static void joinAssetsFiles(Context context, String path, File targetFile)
			throws IOException {
		byte[] tempBuffer = new byte[1024];
		AssetManager assetManager = context.getAssets();
		String[] fileNames = assetManager.list(path);
		// Pieces are joined in lexical name order, so their names must sort in the intended
		// sequence.
		Arrays.sort(fileNames);
		OutputStream os = new FileOutputStream(targetFile);
		try {
			for (String name : fileNames) {
				// The loop stops at the first sorted name that does not end in split, so only the
				// names before it are joined; an empty list gives an empty file.
				if (!name.endsWith("split"))
					break;
				InputStream is = assetManager.open(path + File.separator + name);
				try {
					while (true) {
						int count = is.read(tempBuffer);
						if (count == -1)
							break;
						os.write(tempBuffer, 0, count);
					}
				} finally {
					is.close();
				}
			}
		} finally {
			os.close();
		}
	}
}
