/*
 * Base class for a disk image cache that stores each image as a file, with the file name produced
 * from the image URI by d. The path helper b uses the main directory, or the reserve directory c
 * when the main one is missing and cannot be created. Both save methods write to a .tmp file first
 * and rename it onto the final name only when the write succeeded, deleting the temporary file
 * otherwise. As a result, a failed write leaves no partial image under the final name.
 */
package com.d.a.a.a.a;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class a_2 implements com.d.a.a.a.a_2 {
    /**
     * PNG is the default format, copied into f when an instance is created.
     */
    public static final Bitmap.CompressFormat a = Bitmap.CompressFormat.PNG;
    /**
     * 文件夹，继承的子类中可能会用到
     */
    protected final File b;
    /**
     * 保存备份的文件夹
     */
    protected final File c;
    /**
     * 位图图片压缩到输出流时的格式
     */
    protected Bitmap.CompressFormat f = a;
    /**
     * Buffer size used for both output streams and passed to the stream copy: 32 * 1024 = 32768
     * bytes.
     */
    protected int e = 32 * 1024; // 32 Kb
    /**
     * 图片压缩写入 Cache 来自每个图片的基础生成一个独特的文件名的名字。
     */
    protected final com.d.a.a.a.b.a_2 d;
    /**
     * 图片压缩到输出流质量时图像压缩质量
     */
    protected int g = 100;

    /**
     * @param cacheDir // 文件夹
     */
    public a_2(File cacheDir) {
        // Passes no reserve directory, so the fallback in b never applies.
        this(cacheDir, null);
    }

    /**
     * @param cacheDir
     * @param reserveCacheDir 保存的备份文件夹
     */
    public a_2(File cacheDir, File reserveCacheDir) {
        // The name generator comes from the static com.d.a.b.a_2.b().
        this(cacheDir, reserveCacheDir, com.d.a.b.a_2.b());
    }

    /**
     * @param cacheDir          目标文件
     * @param reserveCacheDir   保存的目标备份文件
     * @param fileNameGenerator 用来生成唯一的文件名
     */
    public a_2(File cacheDir, File reserveCacheDir, com.d.a.a.a.b.a_2 fileNameGenerator) {
        // Only cacheDir and the generator are required; a null reserve directory just disables the
        // fallback.
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }

        this.b = cacheDir;
        this.c = reserveCacheDir;
        this.d = fileNameGenerator;
    }

    @Override
    public File a(String imageUri) {
        // Returns the path the image would have; the file need not exist.
        return b(imageUri);
    }

    @Override
    public void a() {
        // Clears only the main directory, never the reserve one. listFiles returns null when b is
        // missing or is not a directory, and then nothing is deleted.
        File[] files = b.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public boolean a(String imageUri, Bitmap bitmap) throws IOException {
        //获取到文件
        File imageFile = b(imageUri);
        //定义临时文件
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        // The temporary name is the final path plus .tmp, so the final name appears only through
        // the rename.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile), e);
        boolean savedSuccessfully = false;
        try {
            //将bitmap 压缩
            savedSuccessfully = bitmap.compress(f, g, bos);
        } finally {
            com.d.a.c.b_2.a(bos);
            // Success needs both a true compress result and a successful rename; either failure
            // sets it false and the temporary file is removed.
            if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                tmpFile.delete();
            }
        }
        // After a normal return the bitmap has been recycled, so callers must not draw it again.
        bitmap.recycle();
        return savedSuccessfully;
    }

    @Override
    public boolean a(String imageUri, InputStream imageStream, com.d.a.c.b_2.a_2 listener) throws IOException {
        File imageFile = b(imageUri);
        File tmpFile = new File(imageFile.getAbsolutePath() + ".tmp");
        boolean savedSuccessfully = false;
        try {
            // Here the stream is opened inside the outer try, so the cleanup also runs when
            // opening fails; savedSuccessfully is still false then, so the delete runs.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile), e);
            // The copy call's boolean result decides success; the listener and buffer size e are
            // passed through unchanged.
            try {
                //将接收到的 InputStream 流写入 OutputStream 流
                savedSuccessfully = com.d.a.c.b_2.a(imageStream, bos, listener, e);
            } finally {
                com.d.a.c.b_2.a(bos);
            }
        } finally {
            // Same rename-or-delete rule as the bitmap save.
            if (savedSuccessfully && !tmpFile.renameTo(imageFile)) {
                savedSuccessfully = false;
            }
            if (!savedSuccessfully) {
                tmpFile.delete();
            }
        }
        return savedSuccessfully;
    }

    protected File b(String imageUri) {
        // The file name from d is the same whichever directory is chosen.
        String fileName = d.a(imageUri);
        File dir = b;
        // b is used if it exists or mkdirs creates it. Otherwise c is used when it is set and
        // exists or can be made. If both fail, the path under b is still returned, and opening a
        // stream on it then throws.
        if (!b.exists() && !b.mkdirs()) {
            // fall back to the reserve directory when the main one can't be created
            if (c != null && (c.exists() || c.mkdirs())) {
                dir = c;
            }
        }
        return new File(dir, fileName);
    }
}
