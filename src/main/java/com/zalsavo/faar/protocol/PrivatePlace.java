package com.zalsavo.faar.protocol;

/**
 * A place the user defined on the device. Its id is given locally when the place is added.
 */
public class PrivatePlace extends Place {
}
