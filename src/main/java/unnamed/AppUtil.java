package unnamed;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import prophet.chart.JavaChart;

public final class AppUtil {
	private static final Hashtable imageCache = new Hashtable();

	public static final Image loadImage(String imagePath) {
		Image image;

		if (JavaChart.isOffline()) {
			image = loadImageResource(imagePath);
		} else {
			if (imagePath == null) {
				return null;
			}
			image = (Image) imageCache.get(imagePath);

			if (image == null) {
				try {
					GlobalContext ctx = GlobalContext.getInstance();
					image = ctx.applet.getImage(ctx.codeBase, imagePath);

					if (image != null) {
						imageCache.put(imagePath, image);
					}
				} catch (NullPointerException e) {
					Logger.log("U.01A: " + imagePath + " " + e);
				} catch (Exception e) {
					Logger.log("U.01: " + imagePath);
				}
			}
		}

		if (image == null) {
			Logger.log("unable to load image: " + imagePath);
		}
		return image;
	}

	private static Image loadImageResource(String resourcePath) {
		if (resourcePath == null) {
			return null;
		}

		Image image = (Image) imageCache.get(resourcePath);
		if (image == null) {
			try {
				AppUtil self = new AppUtil();
				Class resourceClass = self.getClass();

				if (Logger.debug) {
					Logger.log(resourcePath + " " + resourceClass.getName());
				}

				InputStream is = resourceClass.getResourceAsStream(resourcePath);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();

				if (Logger.debug) {
					Logger.log(resourcePath + " " + is.available());
				}

				byte[] buffer = new byte[4096];
				int n;
				while ((n = is.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				is.close();
				byte[] imageData = bytes.toByteArray();

				Toolkit tk = Toolkit.getDefaultToolkit();
				image = tk.createImage(imageData);

				if (image != null) {
					imageCache.put(resourcePath, image);
				}
			} catch (Exception e) {
				Logger.log("U.02: " + resourcePath);
			}
		}
		return image;
	}

	public static final void waitForImages(Component component) {
		try {
			MediaTracker tracker = new MediaTracker(component);
			Enumeration keys = imageCache.keys();
			int index = 0;
			while (keys.hasMoreElements()) {
				Image image = (Image) imageCache.get(keys.nextElement());
				tracker.addImage(image, index++);
			}
			tracker.waitForAll();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static final void sleepMillis(long millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception e) {
		}
	}

	public final static String formatElapsed(String prefix, long startTime) {
		double elapsed = (System.currentTimeMillis() - startTime) / 1000.0;
		return prefix + "=<" + StringUtil.formatSeconds(elapsed) + "> ";
	}

	public final static void applyTheme(Component component) {
		try {
			if (component instanceof Choice) {
				component.setBackground(ColorScheme.choiceBkColor);
				component.setForeground(ColorScheme.choiceFrColor);
			} else if (component instanceof Checkbox) {
				component.setBackground(ColorScheme.checkboxBkColor);
				component.setForeground(ColorScheme.checkboxFrColor);
			} else if (component instanceof ImageButton || component instanceof Button) {
				component.setBackground(ColorScheme.buttonBkColor);
				component.setForeground(ColorScheme.buttonFrColor);
			} else if (component instanceof TextField) {
				component.setBackground(ColorScheme.textfieldBkColor);
				component.setForeground(ColorScheme.textfieldFrColor);
			}

			component.setFont(AddNoteConstants.boldDialogFont);
		} catch (Exception e) {
			Logger.logError("U.05: " + component, e);
		}
	}

	public final static void setBackgroundRecursive(Container container, Color color) {
		container.setBackground(color);
		for (int i = 0; i < container.getComponents().length; i++) {
			container.getComponents()[i].setBackground(color);
			container.getComponents()[i].repaint();
			if (container.getComponents()[i] instanceof Container) {
				setBackgroundRecursive((Container) container.getComponents()[i], color);
			}
		}
	}

	// Reads the lines of a file relative to the code base, skipping "*" lines.
	public final static Vector loadLines(String resourcePath) {
		Vector lines = new Vector();
		DataInputStream inputStream = null;
		try {
			GlobalContext ctx = GlobalContext.getInstance();
			URL dataUrl = new URL(ctx.codeBase, resourcePath);
			if (Logger.debug) {
				Logger.log("Load data from " + dataUrl.toString());
			}
			URLConnection connection = dataUrl.openConnection();
			inputStream = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
			String line = null;
			while ((line = inputStream.readLine()) != null) {
				if (!line.equals("*")) {
					lines.addElement(line);
				}
			}
		} catch (Exception e) {
			Logger.logError("U.06: ", e);
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return lines;
	}

	private static String osName() {
		try {
			String os = System.getProperty("os.name");
			return os == null ? "Unknown OS" : os;
		} catch (Throwable t) {
			return "Unknown OS";
		}
	}

	private static String javaVersion() {
		try {
			String version = System.getProperty("java.version");
			return version == null ? "Unknown Java" : version;
		} catch (Throwable t) {
			return "Unknown Java";
		}
	}

	public static final boolean isMacOs() {
		return osName().indexOf("Mac") >= 0;
	}

	// Detects whether the collections framework (java.util.Map) is available.
	private static final boolean hasCollections() {
		try {
			Class mapClass = Class.forName("java.util.Map");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static final boolean isJava14() {
		return javaVersion().startsWith("1.4");
	}

	public static final TimeZone easternTimeZone() {
		if (hasCollections()) {
			return TimeZone.getTimeZone("America/New_York");
		}
		return TimeZone.getTimeZone("EST");
	}

	public static final TimeZone centralTimeZone() {
		if (hasCollections()) {
			return TimeZone.getTimeZone("America/Chicago");
		}
		return TimeZone.getTimeZone("CST");
	}

	public static final Frame getParentFrame(Component component) {
		Component current = component;
		while ((current = current.getParent()) != null) {
			if (current instanceof Frame) {
				break;
			}
		}
		return (Frame) current;
	}

	// Returns the next line without CR/LF, or null at end of stream with nothing read.
	public static final String readLine(InputStream input) throws IOException {
		StringBuffer lineBuffer = new StringBuffer(120);
		int charCode;
		while ((charCode = input.read()) != -1) {
			if (charCode == '\r') {
				continue;
			}
			if (charCode == '\n') {
				return lineBuffer.toString();
			}
			lineBuffer.append((char) charCode);
		}
		if (lineBuffer.length() == 0) {
			return null;
		}
		return lineBuffer.toString();
	}

	public final static void sortStrings(Vector strings) {
		for (int i = strings.size() - 1; i >= 0; i--) {
			boolean sorted = true;
			for (int j = 0; j < i; j++) {
				String current = (String) strings.elementAt(j);
				String next = (String) strings.elementAt(j + 1);
				if (current.compareTo(next) > 0) {
					strings.setElementAt(next, j);
					strings.setElementAt(current, j + 1);
					sorted = false;
				}
			}
			if (sorted) {
				break;
			}
		}
	}

	public final static boolean showDocument2(GlobalContext ctx, String urlString) {
		try {
			if (ctx.applet.getAppletContext() == null) {
				return false;
			} else {
				URL targetUrl = new URL(urlString);
				ctx.applet.getAppletContext().showDocument(targetUrl, "_blank");
				return true;
			}
		} catch (Exception e) {
			Logger.logError("U.07: ", e);
			return false;
		}
	}
}
