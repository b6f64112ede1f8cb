// Part of the Telbetix stand-in (stands in for the ERP server): renders a record into a PDF.
package telbetix.standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Writes one A4 page: the first row's label as the title, then each row's label (bold) beside its
 * value, wrapped; what does not fit is cut.
 */
final class Pdf {

    private static final float MARGIN = 50;
    private static final float LABEL_WIDTH = 150;
    private static final float TITLE_SIZE = 16;
    private static final float SIZE = 10;
    private static final float LEADING = 14;
    private static final PDFont BOLD = PDType1Font.HELVETICA_BOLD;
    private static final PDFont REGULAR = PDType1Font.HELVETICA;

    private Pdf() {
    }

    /**
     * Writes the rows (label, value) into the file, replacing it.
     */
    static void write(Path file, List<String[]> rows) throws IOException {
        Files.createDirectories(file.getParent());
        Path part = file.resolveSibling(file.getFileName() + ".part");
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            document.addPage(page);
            float width = page.getMediaBox().getWidth() - 2 * MARGIN;
            float y = page.getMediaBox().getHeight() - MARGIN;
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                for (String line : wrap(clean(BOLD, rows.get(0)[0]).replace('\n', ' '), BOLD, TITLE_SIZE, width)) {
                    text(content, BOLD, TITLE_SIZE, MARGIN, y, line);
                    y -= TITLE_SIZE * 1.25f;
                }
                y -= LEADING;
                table:
                for (String[] row : rows.subList(1, rows.size())) {
                    List<String> lines = wrap(row.length > 1 ? clean(REGULAR, row[1]) : "", REGULAR, SIZE, width - LABEL_WIDTH);
                    text(content, BOLD, SIZE, MARGIN, y, clean(BOLD, row[0]).replace('\n', ' '));
                    for (String line : lines) {
                        if (y < MARGIN) {
                            text(content, REGULAR, SIZE, MARGIN + LABEL_WIDTH, y, "...");
                            break table;
                        }
                        text(content, REGULAR, SIZE, MARGIN + LABEL_WIDTH, y, line);
                        y -= LEADING;
                    }
                    y -= lines.isEmpty() ? LEADING : LEADING / 2;
                    if (y < MARGIN) {
                        break;
                    }
                }
            }
            document.save(part.toFile());
        }
        Files.move(part, file, StandardCopyOption.REPLACE_EXISTING);
    }

    private static void text(PDPageContentStream content, PDFont font, float size, float x, float y, String text) throws IOException {
        content.beginText();
        content.setFont(font, size);
        content.newLineAtOffset(x, y);
        content.showText(text);
        content.endText();
    }

    /**
     * Splits the text into lines that fit the width, at line breaks and spaces.
     */
    private static List<String> wrap(String text, PDFont font, float size, float width) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && width(next, font, size) > width) {
                    lines.add(line.toString());
                    next = word;
                }
                while (width(next, font, size) > width && next.length() > 1) {
                    int cut = next.length() - 1;
                    while (cut > 1 && width(next.substring(0, cut), font, size) > width) {
                        cut--;
                    }
                    lines.add(next.substring(0, cut));
                    next = next.substring(cut);
                }
                line.setLength(0);
                line.append(next);
            }
            lines.add(line.toString());
        }
        if (lines.size() == 1 && lines.get(0).isEmpty()) {
            lines.clear();
        }
        return lines;
    }

    private static float width(String text, PDFont font, float size) throws IOException {
        return font.getStringWidth(text) / 1000 * size;
    }

    /**
     * Returns the text with what the font cannot show replaced: controls by spaces, other
     * characters by '?'; line breaks stay.
     */
    private static String clean(PDFont font, String text) {
        StringBuilder clean = new StringBuilder();
        for (char ch : text.replace("\r\n", "\n").replace('\r', '\n').toCharArray()) {
            if (ch == '\n') {
                clean.append(ch);
            } else if (ch < ' ') {
                clean.append(' ');
            } else {
                try {
                    font.encode(String.valueOf(ch));
                    clean.append(ch);
                } catch (IOException | IllegalArgumentException e) {
                    clean.append('?');
                }
            }
        }
        return clean.toString();
    }
}
