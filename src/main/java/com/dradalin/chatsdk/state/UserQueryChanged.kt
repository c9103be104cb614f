/*
 * An Action whose only payload is the query string.
 */
package com.dradalin.chatsdk.state

class UserQueryChanged(val query:String): Action() {

}
