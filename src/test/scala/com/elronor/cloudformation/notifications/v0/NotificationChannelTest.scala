/*
 * Checks how NotificationChannel names map to values: known names match regardless of case,
 * unknown ones become UNDEFINED with their spelling kept, and fromString gives None for them.
 */
package com.elronor.cloudformation.notifications.v0

import com.elronor.cloudformation.notifications.v0.models.NotificationChannel
import org.junit.Assert.assertEquals
import org.junit.Test

class NotificationChannelTest {

  @Test def namesAChannelIgnoringCaseAndKeepsUnknownNamesAsGiven(): Unit = {
    assertEquals(NotificationChannel.Newrelic, NotificationChannel("NewRelic"))
    assertEquals(NotificationChannel.Newrelic, NotificationChannel("NEWRELIC"))
    assertEquals(NotificationChannel.UNDEFINED("Slack"), NotificationChannel("Slack"))
    assertEquals("Slack", NotificationChannel("Slack").toString)
    assertEquals(None, NotificationChannel.fromString("Slack"))
    // The list of all channels holds only the known ones, never UNDEFINED values.
    assertEquals(Seq(NotificationChannel.Newrelic), NotificationChannel.all)
  }

}
