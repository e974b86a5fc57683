/*
 * Describes one photo album: its name, path, image count, image list and selection flag. count is
 * a separate field that is not derived from imageList.
 */
package com.obrefen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageAlbum implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String bucketName;  //相册名称
	public String bucketPath;  //相册路径
	public int count = 0; //相册内图片数量
	public ArrayList<ImageItem> imageList; //相册内图片列表
	public boolean isSelected = false;  //是否被选中
}
