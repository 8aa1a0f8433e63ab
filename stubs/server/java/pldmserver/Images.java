/*
 * Part of the stand-in for the app's /pldm backend: tells pictures from other files, makes the
 * thumbnails the app asks for (imageSize "1"), and draws the pictures of seeded questions.
 */
package pldmserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class Images {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** PNG, JPEG, GIF, BMP or WebP by their first bytes (the app labels every upload image/png). */
	static boolean isPicture(byte[] b) {
		return type(b).startsWith("image/");
	}

	static String type(byte[] b) {
		if (starts(b, 0x89, 'P', 'N', 'G')) {
			return "image/png";
		}
		if (starts(b, 0xFF, 0xD8, 0xFF)) {
			return "image/jpeg";
		}
		if (starts(b, 'G', 'I', 'F', '8')) {
			return "image/gif";
		}
		if (starts(b, 'B', 'M')) {
			return "image/bmp";
		}
		if (starts(b, 'R', 'I', 'F', 'F') && b.length > 12 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
			return "image/webp";
		}
		return "application/octet-stream";
	}

	private static boolean starts(byte[] b, int... head) {
		if (b == null || b.length < head.length) {
			return false;
		}
		for (int i = 0; i < head.length; i++) {
			if ((b[i] & 0xFF) != head[i]) {
				return false;
			}
		}
		return true;
	}

	/** imageSize "1": at most 200 px on the longer side, as PNG; the original when it cannot be decoded or is small. */
	static byte[] sized(byte[] b, String imageSize) {
		if (!"1".equals(imageSize)) {
			return b;
		}
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(b));
			if (src == null || Math.max(src.getWidth(), src.getHeight()) <= 200) {
				return b;
			}
			double f = 200.0 / Math.max(src.getWidth(), src.getHeight());
			int w = Math.max(1, (int) (src.getWidth() * f));
			int h = Math.max(1, (int) (src.getHeight() * f));
			BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dst.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			return png(dst);
		} catch (Exception e) {
			return b;
		}
	}

	/** A picture for a seeded question: ruled paper with a few strokes, its colour taken from the seed text. */
	static byte[] draw(String seed) {
		int hash = seed.hashCode();
		BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(250, 248, 240));
		g.fillRect(0, 0, 480, 320);
		g.setColor(new Color(200, 210, 230));
		for (int y = 40; y < 320; y += 30) {
			g.drawLine(20, y, 460, y);
		}
		g.setColor(new Color(40 + (hash & 0x7F), 40 + ((hash >> 8) & 0x7F), 120 + ((hash >> 16) & 0x7F)));
		for (int i = 0; i < 6; i++) {
			int x = 40 + ((hash >>> (i * 4)) & 0xFF) % 360;
			int y = 50 + i * 40;
			g.drawLine(x, y, Math.min(460, x + 60 + (hash >>> i & 0x3F)), y - 10 + (i % 3) * 10);
		}
		g.dispose();
		try {
			return png(img);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
