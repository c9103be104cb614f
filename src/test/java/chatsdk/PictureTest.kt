/*
 * Sends a picture from the composer's image button and checks that the backend stores it and the
 * list shows it. It then picks a file that doesn't exist and expects the attach-failure banner.
 * pick plays the system picker: it checks that the button started an ACTION_GET_CONTENT request
 * and answers it with RESULT_OK and a file URI. The backend's picture count staying at 1 shows the
 * failed pick sent nothing.
 */
package chatsdk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import com.dradalin.chatsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PictureTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    private fun pick(file: File) {
        screen.view<View>(R.id.composerImageButton).performClick()
        val request = shadowOf(screen.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(screen.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun aPictureReachesTheBackendAndABadFileShowsItsBanner() {
        // As on a device, where the platform's table names the type of a .jpg file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        screen.open()
        // The upload button shows once the settings enable uploads.
        screen.awaitSettings()

        // A 640 by 480 JPEG written to the cache dir, so its width identifies the message that
        // shows it.
        val photo = File(screen.activity.cacheDir, "photo.jpg").also { ImageIO.write(BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        pick(photo)
        screen.waitUntil { screen.customer.pictures().isNotEmpty() }
        // A message that is not a reply is the customer's own.
        screen.waitUntil { screen.messages().any { !it.isReply && it.image?.width == 640 } }
        // The sent picture is shown from the address its event names (the backend's file bucket).
        val list = screen.messagesView
        // The last adapter position holds the newest message; a drawable in its ImageView means
        // the picture was loaded, not just its row bound.
        screen.waitUntil { list.findViewHolderForAdapterPosition(list.messagesAdapter.itemCount - 1)?.itemView?.findViewById<ImageView>(R.id.imageView)?.drawable != null }

        // This file is never written, so reading it fails.
        pick(File(screen.activity.cacheDir, "gone.jpg"))
        val banner = screen.view<TextView>(R.id.feedbackBannerTitle)
        screen.waitUntil { banner.isShown && banner.text == screen.activity.getString(R.string.chat_input_attach_image_failure_message) }
        assertEquals(1, screen.customer.pictures().size)
    }
}
