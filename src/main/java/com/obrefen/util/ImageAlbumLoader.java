/*
 * Scans the device's external image store and groups the images into albums by bucket id. A single
 * shared instance is used: init stores a content resolver once, and scanImages first reads
 * thumbnail paths, then every image row newest first, to fill the albums map. getAlbums turns that
 * map into a list and rebuilds allImages. Every getInstance call after the first rescans the
 * store, so init has to have run before such a call, or the scan reaches a null resolver.
 */
package com.obrefen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obrefen.bean.ImageAlbum;
import com.obrefen.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageAlbumLoader {
	final String tag = getClass().getSimpleName();
	Context context;
	ContentResolver resolver;
	/**
	 * Maps the image id, as text, to its thumbnail path; it is never cleared, so entries persist
	 * across scans.
	 */
	HashMap<String, String> thumbnailPaths = new HashMap<String, String>();
	List<HashMap<String, String>> thumbnailRows = new ArrayList<HashMap<String, String>>();
	HashMap<String, ImageAlbum> albums = new HashMap<String, ImageAlbum>();
	/**
	 * getAllImages returns this same list object, so anyone holding it sees it cleared and
	 * refilled on each getAlbums call.
	 */
	ArrayList<ImageItem> allImages = new ArrayList<ImageItem>();
	private static ImageAlbumLoader instance;
	boolean loaded = false;

	private ImageAlbumLoader() {
	}

	public ArrayList<ImageItem> getAllImages() {
		return allImages;
	}

	/**
	 * The first call only creates the instance; any later call runs a full rescan before
	 * returning.
	 */
	public static ImageAlbumLoader getInstance() {
		if (instance == null)
			instance = new ImageAlbumLoader();
		else {
			instance.getAlbums(true);
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context is kept; later calls to init with another context change nothing.
		if (this.context == null) {
			this.context = context;
			resolver = context.getContentResolver();
		}
	}

	private void loadThumbnails() {
		Cursor thumbnailsCursor = null;
		String[] projection = new String[] { "", "", "" };
		thumbnailsCursor = resolver.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				projection, null, null, null);

		readThumbnails(thumbnailsCursor);
		thumbnailsCursor.close();
	}

	private void readThumbnails(Cursor thumbnailsCursor) {
		String thumbnailData = "";
		String thumbnailIdImageValue = "";
		if (thumbnailsCursor.moveToFirst()) {

			int idColumn = thumbnailsCursor
					.getColumnIndex("");
			int imageIdIndex = thumbnailsCursor
					.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataIndex = thumbnailsCursor
					.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			do {
				int thumbnailId = thumbnailsCursor.getInt(idColumn);
				int imageId = thumbnailsCursor.getInt(imageIdIndex);
				String data = thumbnailsCursor.getString(dataIndex);
				thumbnailIdImageValue = "" + imageId;
				thumbnailData = data;

				// A second thumbnail row for the same image id replaces the path stored for the
				// earlier one.
				thumbnailPaths.put(thumbnailIdImageValue, thumbnailData);

			} while (thumbnailsCursor.moveToNext());

		}
    }
    
    void scanImages() {
		long begin = System.currentTimeMillis();
		loadThumbnails();
		String[] projection = { "", "", "", "", "", "", "", "" };
		// Sorted by DATE_ADDED descending, so each album's imageList is filled newest first.
		Cursor imagesCursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_ADDED+" desc");
		// Clearing first makes each scan rebuild the albums from scratch; without it the counts
		// and lists from the previous scan would keep growing.
		albums.clear();

		if (imagesCursor.moveToFirst()) {
			int idColumn = imagesCursor
					.getColumnIndexOrThrow("");
			int dataColumn = imagesCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int nameColumn = imagesCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
			int titleColumn = imagesCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
			int sizeColumn = imagesCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
			int albumColumn = imagesCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int albumIdColumn = imagesCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int favoritesColumn = imagesCursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
			int max = imagesCursor.getCount();
			do {
				String imageId = imagesCursor.getString(idColumn);

				String imgName = imagesCursor.getString(nameColumn);
				String image = imagesCursor.getString(dataColumn);
				String title = imagesCursor.getString(titleColumn);
				String imgsize = imagesCursor.getString(sizeColumn);
				String album = imagesCursor.getString(albumColumn);
				String albumId = imagesCursor.getString(albumIdColumn);
				String favorites = imagesCursor.getString(favoritesColumn);

				// The first row seen for a bucket id creates its album and gives it its name. For
				// example, rows in buckets A, B, A yield album A with count 2 and album B with
				// count 1, so count always equals imageList size.
				ImageAlbum imgAlbum = albums.get(albumId);
				if (imgAlbum == null) {
					imgAlbum = new ImageAlbum();
					albums.put(albumId, imgAlbum);
					imgAlbum.imageList = new ArrayList<ImageItem>();
					imgAlbum.bucketName = album;
				}
				imgAlbum.count++;
				ImageItem imageItem = new ImageItem();
				imageItem.imageId = imageId;
                imageItem.imgurl = image;
                imageItem.imageName = imgName;
                imageItem.imageSize = imgsize;
				imgAlbum.imageList.add(imageItem);

			} while (imagesCursor.moveToNext());
		}
		imagesCursor.close();

		Iterator it = albums.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, ImageAlbum> pairs = (Map.Entry<String, ImageAlbum>) it
					.next();

			ImageAlbum ialbum = pairs.getValue();
			for (int i = 0; i < ialbum.imageList.size(); i++) {
				ImageItem imgitem = ialbum.imageList.get(i);

			}

		}
		loaded = true;
	}

	public ArrayList<ImageAlbum> getAlbums(boolean bRefresh) {
		// The condition reduces to bRefresh || !loaded: the scan runs when a refresh is asked for,
		// or once on the first call.
		if (bRefresh || (!bRefresh && !loaded)) {
			scanImages();
		}
		ArrayList<ImageAlbum> imgAlbums = new ArrayList<ImageAlbum>();
		// HashMap iteration order is unspecified, so the album order, and the order of albums
		// within allImages, need not follow the date order kept inside each album.
		Iterator it = albums.entrySet().iterator();
		allImages.clear();
		while (it.hasNext()) {
			Map.Entry<String, ImageAlbum> pairs = (Map.Entry<String, ImageAlbum>) it
					.next();
			imgAlbums.add(pairs.getValue());
			allImages.addAll(pairs.getValue().imageList);
		}
		return imgAlbums;
	}

}
