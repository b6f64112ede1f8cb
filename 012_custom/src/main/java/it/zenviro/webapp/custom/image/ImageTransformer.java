package it.zenviro.webapp.custom.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ImageTransformer {
    /**
     * The outer size is 10 px larger than the inner area in each direction, so the image always
     * keeps at least a 5 px white border per side.
     */
    private static final int EXTERNAL_WIDTH = 610;
    private static final int INTERNAL_WIDTH = 600;
    private static final int EXTERNAL_HEIGHT = 510;
    private static final int INTERNAL_HEIGHT = 500;
    private static final int CROP_RESIZE_WIDTH = 600;
    private static final int CROP_RESIZE_HEIGHT = 800;
    private static final int CROP_ORIGINAL_X = 70;
    private static final int CROP_ORIGINAL_Y = 40;
    private static final int CROP_WIDTH = 460;
    private static final int CROP_HEIGHT = 599;

    /**
     * A 1000x1000 input is scaled to 500x500 and drawn at (55, 5) on the white 610x510 canvas.
     */
    public static BufferedImage center(BufferedImage inImage) {
        // Il JPEG non ha trasparenza: se il tipo è TYPE_CUSTOM o ha l'alfa si usa TYPE_INT_RGB
        int type = (inImage.getType() == BufferedImage.TYPE_CUSTOM || inImage.getColorModel().hasAlpha()) ? BufferedImage.TYPE_INT_RGB : inImage.getType();
        // Ridimensiono l'immagine per farla stare nell'area interna
        BufferedImage resizedImage = resizeImage(inImage, calculateDimensions(inImage));
        BufferedImage outImage = new BufferedImage(EXTERNAL_WIDTH, EXTERNAL_HEIGHT, type);
        Graphics2D g = outImage.createGraphics();
        g.setColor(Color.white);
        // Coloro di bianco lo sfondo
        g.fillRect(0, 0, outImage.getWidth(), outImage.getHeight());
        // Disegno l'immagine centrata col bordo bianco
        g.drawImage(resizedImage, (outImage.getWidth() - resizedImage.getWidth()) / 2, (outImage.getHeight() - resizedImage.getHeight()) / 2, resizedImage.getWidth(), resizedImage.getHeight(), null);
        g.dispose();
        return outImage;
    }

    private static BufferedImage resizeImage(BufferedImage originalImage, int[] newDimension) {
        int type = (originalImage.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_ARGB : originalImage.getType();
        // newDimension holds height first and width second, so index 1 is the width passed to the
        // constructor and to drawImage.
        BufferedImage resizedImage = new BufferedImage(newDimension[1], newDimension[0], type);
        Graphics2D g = resizedImage.createGraphics();
        g.drawImage(originalImage, 0, 0, newDimension[1], newDimension[0], null);
        g.dispose();
        return resizedImage;
    }

    /**
     * Calcolo le nuove dimensioni dell'immagine come rapporto tra 5 e 6,
     * per far stare l'immagine nel template jasper
     *
     * @param bufferedImage
     * @return altezza e larghezza, in quest'ordine
     */
    private static int[] calculateDimensions(BufferedImage bufferedImage) {
        int[] newDimensions = new int[2];
        int originalWidth = bufferedImage.getWidth();
        int originalHeight = bufferedImage.getHeight();
        double ratio = (double) originalHeight / (double) originalWidth;
        // 5/6 is INTERNAL_HEIGHT / INTERNAL_WIDTH: images taller than that are bounded by height,
        // the rest by width. For example, a 1200 wide, 600 high image gives 300 high and 600 wide,
        // and the int cast truncates.
        if (ratio > ((double) 5 / 6)) {
            newDimensions[0] = INTERNAL_HEIGHT;
            newDimensions[1] = (int) (((double) (INTERNAL_HEIGHT * originalWidth)) / (double) originalHeight);
        } else {
            newDimensions[0] = (int) (((double) (INTERNAL_WIDTH * originalHeight)) / (double) originalWidth);
            newDimensions[1] = INTERNAL_WIDTH;
        }
        return newDimensions;
    }
    
    /**
     * Ridimensiona l'immagine a 600 px di larghezza per 800 px di altezza
     * e poi la ritaglia a 460 px di larghezza per 599 px di altezza
     * partendo dal punto (70, 40).
     * 
     * @param inImage
     * @return l'immagine ritagliata
     */
    public static BufferedImage crop(BufferedImage inImage) {
        int[] newDimensions = new int[2];
        newDimensions[0] = CROP_RESIZE_HEIGHT;
        newDimensions[1] = CROP_RESIZE_WIDTH;
        BufferedImage resizedImage = resizeImage(inImage, newDimensions);
        
        // The window ends at x 530 and y 639, inside the 600x800 resized image. Moving it past
        // those bounds makes getSubimage throw RasterFormatException. The result shares its pixels
        // with resizedImage.
        return resizedImage.getSubimage(CROP_ORIGINAL_X, 
                    CROP_ORIGINAL_Y, CROP_WIDTH, CROP_HEIGHT);
    }
}
