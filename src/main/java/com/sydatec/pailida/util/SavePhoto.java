/*
 * Saves bitmaps to the root of external storage and opens them in an image viewer. saveImg checks
 * that storage is mounted, reuses an existing file named PLD plus the image id or else fetches the
 * image up to three times, writes it through saveMyBitmap and starts an ACTION_VIEW intent. The
 * static fields record the last file written.
 */
package com.sydatec.pailida.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SavePhoto {
    /**
     * Shared by all callers and overwritten by every saveMyBitmap call, including one whose stream
     * then fails to open.
     */
    static File f = null;
    static String path = null;


    public static boolean checkSDCard() {
        String flag ;
        flag=android.os.Environment.getExternalStorageState();
        if (flag.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the path from the most recent saveMyBitmap call, or null if none has run in this
     * process.
     */
    public static String getPath(){
        if(path != null){
            return path;
        }else{
            return null;
        }

    }

    public static File saveMyBitmap(String bitName,Bitmap mBitmap) {
        path = Environment.getExternalStorageDirectory() + "/" + bitName + ".png";
        f = new File(path);
        try {
            // A failed create is only logged; opening the stream decides the outcome, returning
            // null if the file cannot be opened.
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Encoding is JPEG at quality 100 regardless of the file extension; flush and close
        // failures below are logged and the file is still returned.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Draws the source at the origin with an identity matrix onto a blank ARGB_8888 bitmap of the
     * given size, so it is cropped or padded with transparency: a 100x100 source on a 200x50
     * canvas fills the left 100 columns of all 50 rows and leaves the rest transparent.
     */
    public static Bitmap CreatNewPhoto(int widthScreen,int heightScreen,Bitmap gintama){

        // 创建一个空白的Bitmap(宽，高)
        Bitmap bitmap = Bitmap.createBitmap(widthScreen, heightScreen, Bitmap.Config.ARGB_8888);
        // 实例化矩阵对象
        Matrix matrix = new Matrix();
        // 将Bitmap实例赋予一个画布
        Canvas canvas = new Canvas(bitmap);

        // 画bitmap到Canvas中
        canvas.drawBitmap(gintama, matrix, null);

        // 保存图层
        canvas.save(Canvas.ALL_SAVE_FLAG);
        // 恢复到画布
        canvas.restore();
        return bitmap;
    }

    public static String getNowTime(){
        // Gives a fourteen-digit local timestamp, year down to seconds, with no separators.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        return time;
    }
    public static void saveImg(Context context, String imgId, String type){
        Log.d("可以点吗","---->>");
        if (SavePhoto.checkSDCard()) {
            // Matches the name saveMyBitmap produces for "PLD" + imgId, so an earlier download is
            // found here and shown without refetching.
            File file = new File(Environment.getExternalStorageDirectory(), "PLD" + imgId + ".png");

            if (!file.exists()) {
                int num = 0;
                Bitmap bitmap=null;
                // 最多尝试下载3次
                do {
                    num++;
                    bitmap =  HttpClient.getInstance().getQuestionImage(imgId, type);
                    Log.e("bitmap", "bitmap--->");
                } while (bitmap == null && num < 3);
                Log.d("ddd","不存在");
                if(bitmap !=null){
                    File f = SavePhoto.saveMyBitmap("PLD" + imgId,bitmap);
                    if (f != null) {
                        Intent intentPhoto = new Intent(android.content.Intent.ACTION_VIEW);
                        intentPhoto.setDataAndType(Uri.fromFile(f), "image/*");
                        context.startActivity(intentPhoto);
                    }
                }
            } else {
                Log.d("ddd","存在");
                Intent intentPhoto = new Intent(
                        android.content.Intent.ACTION_VIEW);
                intentPhoto.setDataAndType(Uri.fromFile(file), "image/*");
                context.startActivity(intentPhoto);
            }
        } else {
            Toast.makeText(context, "请检查您的SD卡",
                    Toast.LENGTH_LONG).show();
        }
    }




}
