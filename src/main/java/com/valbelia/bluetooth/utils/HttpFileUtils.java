/*
 * Static helpers for plain HttpURLConnection transfers. They can post a form and read the reply as
 * text, fetch text with GET, download raw bytes, or download a zip into a fixed folder on external
 * storage, extract it and return the first .bin file. Each URL-taking helper turns a malformed URL
 * into an empty result ("" or null) after printing the stack trace, while connection and I/O
 * failures propagate as exceptions. Text is read with readLine and appended line by line, so line
 * breaks are dropped from the returned string.
 */
package com.valbelia.bluetooth.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HttpFileUtils {

    public static String postForm(String urlString, String content) throws IOException {
        URL url;
        StringBuffer sb = new StringBuffer();
        try {
            url = new URL(urlString);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setConnectTimeout(5000);
        con.setReadTimeout(5000);
        con.setRequestMethod("POST");
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Charset", "UTF-8");
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        con.setRequestProperty("Content-Length", String.valueOf(content.length()));
        con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
        // The body must be written and closed before getResponseCode, because asking for the
        // response ends the request phase.
        PrintWriter out = new PrintWriter(con.getOutputStream());
        out.write(content);
        out.flush();
        out.close();

        String line;
        BufferedReader in = null;
        try {
            // A status other than 200 does not throw here. The body is skipped and an empty string
            // is returned, unlike the GET helpers, which throw. The body is decoded with the
            // platform default charset; the Charset request header does not affect that.
            if (200 == con.getResponseCode()) {
                in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
            // Runs in finally, so the connection is released even when reading the body throws.
            con.disconnect();
        }

        return sb.toString();
    }

        /**
         * Fetch a resource with a GET request and return the response body as a String.
         */
        public static String fetchText(String urlString) throws Exception {
                URL url;
                HttpURLConnection con;
                StringBuilder sb = new StringBuilder();
                try {
                        url = new URL(urlString);
                } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                }

                BufferedReader in = null;
                try {
                        con = (HttpURLConnection) url.openConnection();
                        con.setDoInput(true);
                        con.setDoOutput(false);
                        con.setUseCaches(false);
                        con.setConnectTimeout(5000);
                        con.setReadTimeout(5000);
                        con.setRequestMethod("GET");
                        con.setRequestProperty("Charset", "UTF-8");

                        // Throwing on any status other than 200 lets callers tell an HTTP error
                        // apart from an empty body.
                        int resultCode = con.getResponseCode();
                        if (resultCode != HttpURLConnection.HTTP_OK) {
                                throw new Exception("HTTP status " + resultCode);
                        }
                        in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                                sb.append(line);
                        }
                } finally {
                        try { if (in != null) in.close(); } catch (Exception ignored) {}
                }
                return sb.toString();
        }

        /**
         * Reads the whole body into memory in 1024-byte chunks. A malformed URL gives null rather
         * than an exception, while a status other than 200 throws.
         */
        public static byte[] downloadBytes(String urlString) throws Exception {
        URL url;
        HttpURLConnection httpUrlConnection;
        try {
            url = new URL(urlString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BufferedInputStream buf = null;
        byte[] bytes = null;
        InputStream inputStream = null;
        try {
            httpUrlConnection = (HttpURLConnection) url.openConnection();

            httpUrlConnection.setConnectTimeout(4000);
            httpUrlConnection.setReadTimeout(5000);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("Charset", "utf-8");
            int resultCode = httpUrlConnection.getResponseCode();
            if (resultCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP status code: " + resultCode);
            }
            inputStream = httpUrlConnection.getInputStream();
            buf = new BufferedInputStream(inputStream);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = -1;
            while ((len = buf.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            bytes = bos.toByteArray();
            bos.close();
        } finally {
            try {
                if (buf != null) {
                    buf.close();
                }
            } catch (Exception e) {
            }
        }
        return bytes;
    }

        /**
         * Clears the local folder, downloads the bkData zip, extracts it, and returns the absolute path
         * of the first .bin file found.
         * Returns an empty string if no .bin file was found in the zip.
         */
        public static String downloadBinFile(String urlString) throws Exception {
        URL url;
        HttpURLConnection conn;
        // Everything in the folder is deleted before the URL is even parsed, so a malformed URL
        // still empties it. File.delete does not remove a non-empty directory, so subfolders with
        // contents survive.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/fendo/BKFILES");
        File zipFile = new File(folder, "bkData.zip");
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            File[] files = folder.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
        try {
            url = new URL(urlString);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Charset", "utf-8");
        int resultCode = conn.getResponseCode();
        if (resultCode != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP status code: " + resultCode);
        }

        BufferedInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new BufferedInputStream(conn.getInputStream());
            out = new FileOutputStream(zipFile);
            // The body is streamed straight to bkData.zip in 4096-byte chunks, so the whole
            // archive is never held in memory.
            byte[] buf = new byte[4096];
            int len = -1;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }

        // The trailing slash is needed because unzip builds each target path by joining
        // outputDirectory and the entry name as plain strings.
        unzip(zipFile.getAbsolutePath(), folder.getAbsolutePath() + "/");
        // The zip itself is still in the folder. listFiles has no defined order, so when the
        // archive holds several .bin files, which one is returned is not fixed.
        File[] files = folder.listFiles();
        for (File f : files) {
            String fileName = f.getName();
            if (fileName.endsWith(".bin")) {
                return f.getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * Extracts every entry into outputDirectory. The directory must end with a separator, since
     * entry names are appended to it directly.
     */
    public static void unzip(String zipFileName, String outputDirectory) throws Exception {
        // 创建输入流读取zip文件
        ZipInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName)));
            // The canonical base gets a trailing separator so that a sibling folder sharing the
            // prefix, such as BKFILES2 next to BKFILES, fails the startsWith test below.
            String basePath = new File(outputDirectory).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            int readCount = 0;
                    // 循环读取zip文件中的每个条目
                    while ((entry = in.getNextEntry()) != null) {
                    Log.i("Unzip: ", "=" + entry);
                    // 获取条目中文件的相对路径
                    String entryName = entry.getName();
                    // 构建要保存文件的完整路径
                    File f = new File(outputDirectory + entryName);
                    // Canonical paths resolve ".." segments. An entry that lands outside the base
                    // aborts the whole extraction with an IOException, and files already written
                    // are left in place.
                    if (!f.getCanonicalPath().startsWith(basePath)) {
                        throw new IOException("Zip entry outside of target directory: " + entryName);
                    }
                    // A directory entry only creates its folder. A file entry also creates its
                    // parent below, because a zip need not list directories before the files
                    // inside them.
                    if (entry.isDirectory()) {
                        f.mkdirs();
                        continue;
                    }

                    // 获取文件的父目录
                    File dir = new File(f.getParent());
                    // 如果父目录不存在，则创建它
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // archive. So the copy loop writes exactly one file, and the outer loop then
                    // moves on to the next entry.
                    try {
                        // 创建输出流以将文件内容写入文件
                        out = new BufferedOutputStream(new FileOutputStream(f));
                        // 循环读取条目内容并写入文件
                        while ((readCount = in.read(buffer, 0, 4096)) != -1) {
                            out.write(buffer, 0, readCount);
                        }
                        out.flush();
                    } finally {
                        // Each entry's output is closed before the next entry opens it again;
                        // errors from close are ignored.
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
