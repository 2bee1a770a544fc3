package com.weltatix.util;

/**
 * Placeholder for a serial error record; mvx GaugeMultiReader only declares a field of this type.
 */
public class ComError{
}
