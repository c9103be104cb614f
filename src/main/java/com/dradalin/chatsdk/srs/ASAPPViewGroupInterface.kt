package com.dradalin.chatsdk.srs

/**
 * A component view holding child components. Input values, required-input checks and lookups
 * walk into the children through childrenAdapter.
 */
interface ASAPPViewGroupInterface {
    var childrenAdapter: ASAPPViewChildrenAdapter?
}
