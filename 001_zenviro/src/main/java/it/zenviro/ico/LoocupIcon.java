package it.zenviro.ico;

/**
 * Anchor of the icons jar: IconProvider reads the /LOOCUP_ICO tree through this class.
 */
public class LoocupIcon {
}
