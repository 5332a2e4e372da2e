/*
 * Loads image and byte resources whose first and last bytes are stored swapped, swaps them back,
 * and scales images laid out for a 176x220 screen to the real screen size. setScreenSize should
 * run first, because loadImage compares against 176x220 and the scale helpers use the stored
 * factors, all of which start at zero. loadImage decodes through loadDescrambledImage and then,
 * for other screen sizes, resamples the pixels with resample.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageUtil {

   /**
    * Cached lazily on the first resource load and then used only to call getResourceAsStream.
    */
   public static Class classObject;
   /**
    * Ratio of the real screen to the 176x220 layout; a 352-wide screen gives 2.0, so
    * scaleWidth(10) returns 20.
    */
   private static float scaleX;
   private static float scaleY;
   private static int screenWidth;
   private static int screenHeight;

   public static final void setScreenSize(int width, int height) {
      screenWidth = width;
      screenHeight = height;
      scaleX = (float) screenWidth / 176F;
      scaleY = (float) screenHeight / 220F;
   }

   /**
    * The cast truncates the scaled value toward zero.
    */
   public static final int scaleWidth(int value) {
      return (int) (scaleX * value);
   }

   public static final int scaleHeight(int value) {
      return (int) (scaleY * value);
   }

   public static final Image loadImage(String path) {
      int[] scaledPixels = null;
      Image image = null;

      try {
         image = loadDescrambledImage(path);
         // Images on a native 176x220 screen are returned exactly as decoded.
         if (screenWidth != 176 || screenHeight != 220) {
            float factorX = (float) screenWidth / 176F;
            float factorY = (float) screenHeight / 220F;
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = new int[width * height];
            // Each dimension is scaled and truncated on its own, so a 30x20 image on a 352x440
            // screen gets a 60x40 buffer.
            int[] target = new int[(int) ((float) width * factorX) * (int) ((float) height * factorY)];
            image.getRGB(pixels, 0, width, 0, 0, width, height);
            // resample works out both heights from the array lengths and these widths.
            scaledPixels = resample(pixels, target, width, (int) ((float) width * factorX));
            image = Image.createRGBImage(scaledPixels, (int) ((float) width * factorX), (int) ((float) height * factorY), true);
            System.gc();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return image;
   }

   /**
    * Nearest-neighbour sampling: target column x reads source column x*(w1-1)/(w2-1) with integer
    * division, so the first and last columns and rows line up. With w1=3 and w2=5, x=0..4 reads
    * columns 0,0,1,1,2. The same rule applies to rows, and img2 is filled in place and returned.
    */
   public static final int[] resample(int[] img1, int[] img2, int w1, int w2) {
      int h1 = img1.length / w1;
      int h2 = img2.length / w2;

      for (int x = 0; x < w2; ++x) {
         for (int y = 0; y < h2; ++y) {
            img2[x + y * w2] = img1[(int) Math.floor(x * (w1 - 1) / (w2 - 1)) + (int) Math.floor(y * (h1 - 1) / (h2 - 1)) * w1];
         }
      }

      return img2;
   }

   public static final Image loadDescrambledImage(String path) {
      Image image = null;

      try {
         InputStream input = (classObject == null ? (classObject = classForName("java.lang.Class")) : classObject).getResourceAsStream(path);
         DataInputStream stream = new DataInputStream(input);
         // The buffer size and the swap count both depend on the size that available() reports.
         int available = stream.available();
         byte[] data = new byte[available];
         stream.read(data, 0, available);
         stream.close();
         int swapCount;
         // The swap count grows with the length; a 150-byte resource gives 50+150%20 = 60 swapped
         // pairs.
         if (available < 100) {
            swapCount = 10 + available % 10;
         } else if (available < 200) {
            swapCount = 50 + available % 20;
         } else if (available < 300) {
            swapCount = 80 + available % 20;
         } else {
            swapCount = 100 + available % 50;
         }

         // the first bytes are stored swapped with the last ones
         for (int i = 0; i < swapCount; ++i) {
            // Swapping the same pairs a second time is its own inverse, so this restores the
            // stored order.
            byte b = data[i];
            data[i] = data[available - i - 1];
            data[available - i - 1] = b;
         }

         image = Image.createImage(data, 0, available);
         System.gc();
      } catch (Exception e) {
         // Any failure, including a missing resource or undecodable data, makes this return null.
         System.out.println("Image " + path + " ist nicht verschlüsselt!");
      }

      return image;
   }

   /**
    * Restores the bytes in the same way as loadDescrambledImage but returns them raw; null comes
    * back only if the failure happens before the array is allocated.
    */
   public static final byte[] loadBytes(String path) {
      byte[] data = null;

      try {
         InputStream input = (classObject == null ? (classObject = classForName("java.lang.Class")) : classObject).getResourceAsStream(path);
         DataInputStream stream = new DataInputStream(input);
         int available = stream.available();
         data = new byte[available];
         stream.read(data, 0, available);
         stream.close();
         int swapCount;
         if (available < 100) {
            swapCount = 10 + available % 10;
         } else if (available < 200) {
            swapCount = 50 + available % 20;
         } else if (available < 300) {
            swapCount = 80 + available % 20;
         } else {
            swapCount = 100 + available % 50;
         }

         // the first bytes are stored swapped with the last ones
         for (int i = 0; i < swapCount; ++i) {
            byte b = data[i];
            data[i] = data[available - i - 1];
            data[available - i - 1] = b;
         }
      } catch (Exception e) {
         System.out.println("Image " + path + " ist nicht verschlüsselt!");
      }

      return data;
   }


   /**
    * Turns the checked exception into an Error, so the inline lookups above need no extra
    * handling.
    */
   public static final Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException cnfe) {
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }
}
