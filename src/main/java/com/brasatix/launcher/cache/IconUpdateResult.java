/*
 * Counts the icons downloaded (updated) out of the pending apps examined (total).
 */
package com.brasatix.launcher.cache;

final class IconUpdateResult {

    int updated;
    int total;
}
