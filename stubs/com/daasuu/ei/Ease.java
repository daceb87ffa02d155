/*
 * Stand-in for the easing curves of the EasingInterpolator library, which ShineButton uses and no
 * registry serves: only the curve that ShineButton names.
 */
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
