/*
 * Package-private interface with one method, size, returning an int.
 */
package com.brasatix.launcher.workspace;

interface Sized{
    int size();
}
