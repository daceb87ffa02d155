/*
 * Two writing directions, each carrying an integer code that fromCode maps back to its constant.
 */
package net.cyteria.mydailyhadith.model;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;


public enum  WritingDirection {
    LeftToRight(0), RightToLeft(1);

    public static final Companion Companion = new Companion();

    /**
     * Explicit code set for each constant; fromCode searches by this value, not by ordinal.
     */
    private final int code;

    private WritingDirection(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        /**
         * Scans values() in declaration order and returns the first constant whose code matches;
         * for example 1 gives RightToLeft, while any code other than 0 or 1 throws
         * NoSuchElementException rather than returning null.
         */
        public final WritingDirection fromCode(final int code) {
            Iterator<WritingDirection> iterator = Arrays.asList(WritingDirection.values()).iterator();
            WritingDirection direction = null;

            while (iterator.hasNext()) {
                WritingDirection value = iterator.next();

                if (value.getCode() == code) {
                    direction = value;
                    break;
                }
            }

            if (direction != null) {
                return direction;
            } else {
                throw new NoSuchElementException("Array contains no element matching the predicate.");
            }
        }
    }
}
