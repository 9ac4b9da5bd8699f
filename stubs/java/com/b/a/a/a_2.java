// Replaces the shrinker's name of the GIF decoder of felipecsl's GifImageView (not served): read(bytes) a(byte[]),
// advance() a(), getNextDelay() b(), getFrameCount() c(), getNextFrame() d(). Frames are decoded by the JVM's ImageIO
// and drawn in turn on one canvas, at their offsets, as a GIF player does.
package com.b.a.a;

import android.graphics.Bitmap;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

public class a_2 {

    private final List<BufferedImage> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    private int framePointer = -1;

    public int a(byte[] bytes) {
        frames.clear();
        delays.clear();
        framePointer = -1;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            BufferedImage canvas = null;
            for (int i = 0; i < reader.getNumImages(true); i++) {
                BufferedImage image = reader.read(i);
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                int left = Integer.parseInt(descriptor.getAttribute("imageLeftPosition"));
                int top = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
                if (canvas == null) {
                    // The library decoder sizes frames from the GIF's logical screen, but this
                    // stub sizes the canvas from the first frame's offset and size, so later
                    // frames reaching beyond it are clipped.
                    canvas = new BufferedImage(left + image.getWidth(), top + image.getHeight(), BufferedImage.TYPE_INT_ARGB);
                }
                Graphics2D g = canvas.createGraphics();
                // Each frame is drawn over the previous canvas with no disposal handling, unlike
                // the library decoder, which honours each frame's disposal method.
                g.drawImage(image, left, top, null);
                g.dispose();
                BufferedImage frame = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
                frame.setData(canvas.getData());
                frames.add(frame);
                int delay = 100;
                if (root.getElementsByTagName("GraphicControlExtension").getLength() > 0) {
                    IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                    delay = Integer.parseInt(control.getAttribute("delayTime")) * 10;
                }
                delays.add(delay);
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }

    public void a() {
        if (!frames.isEmpty()) {
            framePointer = (framePointer + 1) % frames.size();
        }
    }

    public int b() {
        return framePointer >= 0 && framePointer < delays.size() ? delays.get(framePointer) : 0;
    }

    public int c() {
        return frames.size();
    }

    public Bitmap d() {
        if (framePointer < 0 || framePointer >= frames.size()) {
            return null;
        }
        BufferedImage frame = frames.get(framePointer);
        int[] pixels = frame.getRGB(0, 0, frame.getWidth(), frame.getHeight(), null, 0, frame.getWidth());
        return Bitmap.createBitmap(pixels, frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
