/*
 * Builds a multipart/form-data request body in memory for an HTTP entity: AddString queues text
 * fields, the AddFlie overloads queue file parts, and writeTo emits all text fields, then all file
 * parts, then the closing boundary. Each part opens with two hyphens and BOUNDARY on its own line,
 * which must match the boundary named in the request's Content-Type header.
 */
package us.dormelia.android.share.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ContentProducer;
import org.apache.http.util.ByteArrayBuffer;

public class contentProducer implements ContentProducer {
    public static final String BOUNDARY = "kjkjk###############mpxjuiuidfdkj";
    private static final String HYPHENS = "--";
    private static final String END = "\r\n";// 换行
    private ByteArrayBuffer ms = new ByteArrayBuffer(0);
    private StringBuilder sts = new StringBuilder();

    @Override
    public void writeTo(OutputStream os) throws IOException {
        // String fields are written before file parts, whatever order they were added in.
        // 写入字符串数据
        byte[] bs= sts.toString().getBytes();
        // Text fields are encoded with the platform default charset, while file part headers use
        // UTF-8.
        os.write(bs, 0, bs.length);
        os.write(ms.buffer(), 0, ms.length());
        os.write((HYPHENS + BOUNDARY + HYPHENS + END).getBytes());
        // The stream is closed here and the buffers are never cleared, so a second call would
        // write the same body again.
        os.close();

    }
    public void AddFlie(String Key,String filepath,String contentType)throws IOException
    {
        File file = new File(filepath);
        int total=0;
        // A missing file adds nothing and raises no error.
        if (file.exists()) {
            FileInputStream is=new FileInputStream(filepath);
            ByteArrayBuffer bab=new ByteArrayBuffer(is.available());
            int ch;
            int buftotalLen=0;
            byte[] buf=new byte[1024];
            while((ch=is.read(buf))!=-1){
                buftotalLen+=ch;
                bab.append(buf, 0, ch);
                total+=buf.length;
            }
            is.close();
            // Only the base name of the path is sent as the filename, and the buffer's valid
            // length is passed because its backing array can be larger.
            AddFlie(Key, file.getName(), bab.buffer(), bab.length(), contentType);
        }
    }

    public void AddFlie(String Key, String filepath,
                        byte[] fileData, int dataLength, String contentType)
            throws UnsupportedEncodingException {
        // A length of zero, below zero or past the array means the whole array, e.g. 0 with a
        // 500-byte array sends 500 bytes.
        if (dataLength <= 0 || dataLength > fileData.length) {
            dataLength = fileData.length;
        }
        String disposition = "Content-Disposition: form-data; name=\"" + Key
                + "\";" + "filename=\"" + filepath + "\"" + END;
        String type = "Content-Type: " + contentType + END + END;
        byte[] sbBegin = (HYPHENS + BOUNDARY + END + disposition + type).getBytes("utf-8");
        byte[] end = END.getBytes();
        // The part is the boundary line, Content-Disposition, Content-Type, a blank line, the data
        // and a closing CRLF, copied into one array before appending.
        int totalsize = sbBegin.length + dataLength + end.length;
        byte[] databall = new byte[totalsize];
        int i = 0;
        for (; i < sbBegin.length; i++) {
            databall[i] = sbBegin[i];
        }
        for (; i < sbBegin.length + dataLength; i++) {
            databall[i] = fileData[i - sbBegin.length];
        }
        for (; i < sbBegin.length + dataLength + end.length; i++) {
            databall[i] = end[i - sbBegin.length - dataLength];
        }
        ms.append(databall,0,databall.length);
    }

    /**
     * @param name  表单域
     * @param value 当前的数据
     */
    public void AddString(String name, String value)
            throws UnsupportedEncodingException {
        sts.append(HYPHENS).append(BOUNDARY).append(END);
        sts.append("Content-Disposition: form-data; name=\"" + name + "\"" + END + END);
        // The value is appended as is, with no escaping.
        sts.append(value);
        sts.append(END);
    }

    /**
     * 向请求实体添加图片或音频文件资源(最后一个参数给定要上传的文件)
     *
     * @param filename 文件名
     * @throws IOException
     */
    public void AddFlie(String KEY,String filename)throws IOException
    {
        // Always labels the part image/jpeg, whatever the file holds.
        AddFlie(KEY, filename, "image/jpeg");
    }

}
