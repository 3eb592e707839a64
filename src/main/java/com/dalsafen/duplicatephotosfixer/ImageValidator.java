/*
 * Tests whether a path names an image file by its extension, ignoring case; "/sdcard/a.JpG"
 * matches, while "a.jpg" fails because the pattern needs a leading "/".
 */
package com.dalsafen.duplicatephotosfixer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageValidator
{
	private Pattern pattern;
	private Matcher matcher; 
	private static final String IMAGE_PATTERN = 
			           "^(?i)/(.+)\\.(jpg|JPG|png|PNG|jpeg|JPEG|bmp|BMP|tif|TIF|webp|WEBP|WebP)$";
	 
	public ImageValidator()
	{
		pattern = Pattern.compile(IMAGE_PATTERN);
	}

	public boolean validate(final String image) 
	{ 
		matcher = pattern.matcher(image);
		return matcher.matches(); 
	}
}
