/*
 * Saves any object to a file with Java serialization and reads it back. Both methods synchronize
 * on the class, so a save and a load cannot interleave within this process. Errors are printed and
 * swallowed: save may leave no file or a partial one, and load then returns null.
 */
package com.selroza.library.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializeUtil {

    /**
     * 保存数据到文件中
     * 
     * @param data 数据对象
     * @param fileName 文件名
     */
    public synchronized static <T> void save(T data, String fileName) {
        try {
            // The object is serialized fully in memory first, so an object that fails to serialize
            // leaves the existing file untouched, since the file is opened only afterwards.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(data);
            byte[] bs = bo.toByteArray();
            try (OutputStream fout = new FileOutputStream(new File(fileName))) {
                fout.write(bs);
                fout.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从文件中读取数据
     * 
     * @param fileName 文件名
     */
    @SuppressWarnings("unchecked")
    public synchronized static <T> T load(String fileName) {
        T obj = null;

        try (FileInputStream fin = new FileInputStream(fileName);
             ObjectInputStream oin = new ObjectInputStream(fin)) {
            // Reads objects until the file stream reports no bytes left, and returns the last
            // object read.
            while (fin.available() > 0)
                obj = (T) oin.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}
