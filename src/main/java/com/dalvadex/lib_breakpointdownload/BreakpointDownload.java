/*
 * Downloads one URL to a file in pieces that can be paused and resumed, keeping the byte offset in
 * an xUtils database record keyed by gmid. start() or download() loads or creates that record and
 * runs a MyThread, which asks the server for the bytes after the stored offset with a Range header
 * and appends them to the file. Progress, pause, error and finish are reported as local broadcasts
 * using the FileCont actions. pause() only raises a flag: the worker sees it after its next chunk,
 * saves the offset and stops, and the next download() resumes from the saved record.
 */
package com.dalvadex.lib_breakpointdownload;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.xutils.DbManager;

public class BreakpointDownload {

    private Context mContext;
    private DbManager db;
    private String gmid;
    private String url;
    private String fileName;
    /**
     * Bytes present in the file, including those from earlier runs. The worker thread writes it
     * and divides it by length for progress.
     */
    private int finished;
    /**
     * Expected total size in bytes. It is first parsed from the size text given to the
     * constructor, then replaced by the server's Content-Length when getLength() finds one.
     */
    private float length;
    /**
     * Checked by the worker thread after each chunk it writes.
     */
    private boolean isPause;
    private Thread mThread;

    public BreakpointDownload(Context mContext, DbManager db, String gmid, String url, String mFileName,String lengthStr) {
        this.mContext = mContext;
        this.db = db;
        this.gmid = gmid;
        this.url = url;
        this.fileName = mFileName;
        // Reads a two-letter unit at the end: "2.5MB" gives 2.5 × 1048576 = 2621440, formatted to
        // "2621440.00" and parsed back to 2621440.0. Text longer than two characters with neither
        // MB nor KB leaves length at 0, and null or shorter text sets 1.
        if (lengthStr!=null&&lengthStr.length()>2){
            if (lengthStr.contains("MB")){
                length = Float.valueOf(formatFloatNumber(1024*1024*Float.valueOf(lengthStr.substring(0,lengthStr.length()-2))));
            }else if (lengthStr.contains("KB")){
                length = Float.valueOf(formatFloatNumber(1024*Float.valueOf(lengthStr.substring(0,lengthStr.length()-2))));
            }
        }else{
            length = 1;
        }
    }

    /**
     * Always gives two decimals with a dot separator, whatever the device locale, so Float.valueOf
     * can read the result back. For example 1.5 gives "1.50", and values under 1 have no leading
     * zero, so 0.5 gives ".50".
     */
    public static String formatFloatNumber(double d) {
        if (d != 0) {
            DecimalFormat df = new DecimalFormat("########.00", DecimalFormatSymbols.getInstance(Locale.US));
            return df.format(d);
        } else {
            return "0.00";
        }
    }

    /**
     * Only sets the flag, so the running thread stops after its current read returns, then saves
     * the offset.
     */
    public void pause() {
        isPause = true;
    }

    /**
     * Clears a pending pause, then starts a worker unless one is still alive.
     */
    public void start() {
        isPause = false;
        download();
    }


    /**
     * Runs one download pass for a FileInfo record, from its stored offset to the end of the
     * stream or to a pause.
     */
    class MyThread extends Thread {
        private FileInfo info = null;

        public MyThread(FileInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            // Makes sure the row exists so the pause updates below have something to change.
            if (!FileInfoDao.isExits(db, info.getGmid())) {
                FileInfoDao.insert(db,info);
            }
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            InputStream is=null;
            boolean finishedBoo = false;
            boolean closed = false;
            try {
                conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                conn.setAllowUserInteraction(true);
                conn.setConnectTimeout(3000);
                conn.setRequestMethod("GET");
                // Resumes after the bytes already in the file, as stored at the last pause.
                int start = info.getNow();
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                // getLength() sends a second request without a Range header, so length is the full
                // file size. Progress therefore stays a share of the whole file even when
                // resuming.
                float len = getLength();
                if (len > 0) {
                    length = len;
                }
                // This folder is always created, but from Android 7 on the file goes to the public
                // Downloads folder instead. deleteLocalFile() must choose the same path.
                File file = new File(FileCont.DOWNLOAD_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }

                File mFile = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mFile =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),fileName);
                } else {
                    mFile =new File(FileCont.DOWNLOAD_PATH, fileName);
                }
                // Mode "rwd" writes every change to the file's content to storage synchronously.
                raf = new RandomAccessFile(mFile, "rwd");
                // A server that ignores the range answers 200 with the whole file, written from 0.
                if (conn.getResponseCode() != 206) {
                    start = 0;
                }
                raf.seek(start);
                Intent intent = new Intent(FileCont.ACTION_DOWN_UPDATE);
                // Counts the bytes in the file, those of earlier runs included.
                finished = start;
                // Any other status reads nothing and leaves finishedBoo false, so neither a finish
                // nor an error broadcast is sent.
                if (conn.getResponseCode() == 200 || conn.getResponseCode() == 206) {
                    is = conn.getInputStream();
                    byte[] bys = new byte[1024];
                    int livend;
                    long filesize = System.currentTimeMillis();
                    while (true) {
                        if ((livend = is.read(bys)) == -1) {
                            finishedBoo = true;
                            break;
                        }
                        raf.write(bys, 0, livend);
                        finished += livend;
                        // Broadcasts at most about twice a second. "now" is a percentage of
                        // length: resuming at 500000 of 1000000 bytes and then writing 100000
                        // gives 600000 × 100 / 1000000 = 60.0.
                        if ((System.currentTimeMillis() - filesize) > 500) {
                            filesize = System.currentTimeMillis();
                            intent.putExtra("now", (finished * 100f) / (length));
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                        if (isPause) {
                            // Stores the byte count and "N" so download() can resume from the
                            // record. The finally block still closes the streams on this
                            // return.
                            info.setFinished("N");
                            info.setNow(finished);
                            FileInfoDao.updateNow(db,info.getGmid(),finished);
                            FileInfoDao.updateFinished(db,info.getGmid(),"N");
                            Intent intent2 = new Intent(FileCont.ACTION_DOWN_STOP);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                            //暂停时释放资源后直接返回
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // A failed connection or write reports an error but keeps the record, so a later
                // download() resumes from the last stored offset.
                e.printStackTrace();
                Intent intent3=new Intent(FileCont.ACTION_DOWN_ERRO);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                    // Set only when both streams closed without error; the finish step below
                    // requires it.
                    closed = true;
                } catch (IOException e) {
                    // If closing fails, the record is deleted, so the next download() builds a new
                    // record from the constructor's URL.
                    e.printStackTrace();
                    //删除下载记录
                    FileInfoDao.delete(db, gmid);

                    Intent intent3=new Intent(FileCont.ACTION_DOWN_ERRO);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent3);
                }
            }
            // Only the finished flag "Y" is written to the database here; the byte count is set on
            // info in memory only.
            if (closed && finishedBoo) {
                info.setFinished("Y");
                info.setNow(finished);
                FileInfoDao.updateFinished(db,info.getGmid(),"Y");
                Intent intent1 = new Intent(FileCont.ACTION_DOWN_FINISH);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
            }
            super.run();
        }
    }

    /**
     * Each call starts a new thread unless the previous one is still running. The first stored
     * record for gmid is reused, otherwise a new record is built from the URL.
     */
    public void download() {
        // Keeps at most one worker per instance, so repeated start() calls during a download do
        // nothing.
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        List<FileInfo> mfileList = FileInfoDao.get(db, gmid);
        // mfileList is null when the query throws, and that case also builds a new record.
        if (mfileList != null && mfileList.size() != 0) {
            FileInfo fileInfo = mfileList.get(0);
            (mThread = new MyThread(fileInfo)).start();
        } else {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setGmid(gmid);
            fileInfo.setUrl(url);
            (mThread = new MyThread(fileInfo)).start();
        }
    }

    /**
     * Creates a folder under external storage and returns its path with a trailing slash.
     */
    public static String getTempFilePath() {
        File tempFile = new File(Environment.getExternalStorageDirectory() + "/dopen/picvideo/");
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        String tempFilePath2 = tempFile.getAbsolutePath();
        // A ".nomedia" file makes the media scanner skip the folder's pictures and videos.
        File nFile = new File(tempFilePath2 + "/.nomedia");
        if (!nFile.exists()) {
            try {
                nFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        // ownerOnly is false, so the folder becomes writable for every user and not just its
        // owner.
        tempFile.setWritable(true, false);
        return tempFile.getAbsolutePath() + "/";
    }

    /**
     * Removes the file from the same place run() writes it, along with the database record, so a
     * later download() builds a new record.
     */
    public void deleteLocalFile() {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        } else {
            file = new File(FileCont.DOWNLOAD_PATH, fileName);
        }
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        //清除数据库
        FileInfoDao.delete(db, gmid);
    }


    /**
     * Sends a GET without a Range header and returns the Content-Length. It returns 0 for any
     * status other than 200, for an unknown length (-1) or on an exception.
     */
    private float getLength() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(3000);
            int len = -1;
            int code = conn.getResponseCode();
            if (code == 200) {
                len = conn.getContentLength();
            }
            if (len <= 0) {
                return 0;
            }
            return len;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Unlike start(), passing false here only clears the flag and starts no thread.
     */
    public void setPause(boolean pause) {
        isPause = pause;
    }
}
