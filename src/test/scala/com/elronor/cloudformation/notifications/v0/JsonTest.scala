/*
 * Checks that the JSON Reads and Writes of the notification models turn each sample text into the
 * expected value and write that value back as the same JSON, mostly through the shared roundTrip
 * helper. It also covers the notification union, where an unknown key or a malformed inner object
 * reads as NotificationUndefinedType and writing one throws. It further covers a wrongly typed
 * field being reported at its own path, and DateTime reading and writing.
 */
package com.elronor.cloudformation.notifications.v0

import com.elronor.cloudformation.notifications.v0.models._
import com.elronor.cloudformation.notifications.v0.models.json._
import org.joda.time.{DateTime, DateTimeZone}
import org.junit.Assert.{assertEquals, fail}
import org.junit.Test
import play.api.libs.json.{__, JsError, Json, Reads, Writes}

class JsonTest {

  private val id = java.util.UUID.fromString("0f8fad5b-d9cb-469f-a165-70867728950e")

  /**
   * Both directions are checked: parsing must give value, and writing value must equal the parsed
   * text as a JSON tree, so key order and whitespace in the sample don't matter but extra or
   * missing fields do.
   */
  private def roundTrip[T](text: String, value: T)(implicit reads: Reads[T], writes: Writes[T]): Unit = {
    assertEquals(value, Json.parse(text).as[T])
    assertEquals(Json.parse(text), Json.toJson(value))
  }

  @Test def deploymentNotification(): Unit = {
    roundTrip("""{"deployment_id":"d-1","notification_channel":"newrelic","notification_time":1425168000}""",
      DeploymentNotification("d-1", NotificationChannel.Newrelic, 1425168000L))
    // An unknown channel name such as "slack" is kept as UNDEFINED("slack") and written back
    // unchanged.
    roundTrip("""{"deployment_id":"d-2","notification_channel":"slack","notification_time":1}""",
      DeploymentNotification("d-2", NotificationChannel.UNDEFINED("slack"), 1L))
  }

  @Test def deploymentScan(): Unit =
    roundTrip(s"""{"registration_id":"$id","scan_time":42}""", DeploymentScan(id, 42L))

  @Test def healthcheck(): Unit =
    roundTrip("""{"status":"healthy"}""", Healthcheck("healthy"))

  @Test def newrelicNotification(): Unit =
    roundTrip("""{"application_name":"x"}""", NewrelicNotification("x"))

  @Test def notificationUnion(): Unit = {
    roundTrip[Notification]("""{"newrelic_notification":{"application_name":"x"}}""", NewrelicNotification("x"))
    // The second sample has the known key but "name" in place of "application_name", so it also
    // reads as undefined.
    for (text <- Seq("""{"slack_notification":{"channel":"#ops"}}""", """{"newrelic_notification":{"name":"x"}}""")) {
      // The expected payload is the compact re-rendering of the parsed text, not the sample string
      // as written.
      assertEquals(NotificationUndefinedType(Json.parse(text).toString), Json.parse(text).as[Notification])
    }
    try {
      Json.toJson[Notification](NotificationUndefinedType("{}"))
      fail("an undefined notification was written")
    } catch {
      case _: RuntimeException =>
    }
  }

  @Test def newRegistration(): Unit =
    roundTrip(
      """{"codedeploy_application_name":"app","notifications":[
        |{"newrelic_notification":{"application_name":"a"}},{"newrelic_notification":{"application_name":"b"}}]}""".stripMargin,
      NewRegistration("app", Seq(NewrelicNotification("a"), NewrelicNotification("b"))))

  @Test def registration(): Unit =
    roundTrip(
      s"""{"codedeploy_application_name":"app","id":"$id","notifications":[{"newrelic_notification":{"application_name":"a"}}]}""",
      Registration("app", id, Seq(NewrelicNotification("a"))))

  @Test def fieldOfTheWrongTypeIsAnErrorAtItsPath(): Unit =
    Json.parse("""{"deployment_id":"d","notification_channel":"newrelic","notification_time":"soon"}""")
      .validate[DeploymentNotification] match {
      case JsError(errors) => assertEquals(Seq(__ \ "notification_time"), errors.map(_._1))
      case other => fail(s"read $other")
    }

  @Test def isoDateTime(): Unit = {
    val full = Json.parse("\"2015-03-01T10:20:30.123+02:00\"").as[DateTime]
    // At offset +02:00, 10:20:30 local is 08:20:30 UTC; only instants are compared, since the
    // zones differ.
    assertEquals(new DateTime(2015, 3, 1, 8, 20, 30, 123, DateTimeZone.UTC).getMillis, full.getMillis)
    val partial = Json.parse("\"2015-03-01\"").as[DateTime]
    // A date-only string reads as midnight in the default zone.
    assertEquals(new DateTime(2015, 3, 1, 0, 0), partial)
    // Written form is ISO with milliseconds and a Z suffix.
    assertEquals(Json.parse("\"2015-03-01T00:00:00.000Z\""), Json.toJson(new DateTime(2015, 3, 1, 0, 0, DateTimeZone.UTC)))
  }

}
