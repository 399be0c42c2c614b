/*
 * Play JSON Reads and Writes for the notification-service models, brought into scope by importing
 * this package object. Most case classes use the functional builder: each snake_case key is read
 * or written with its own format, and the results are joined through the companion's apply or
 * unapply. Nested formats resolve against the implicits here, so Registration and NewRegistration
 * use the Notification format, which in turn uses the NewrelicNotification one. Time fields in
 * these models are plain Long values.
 */
package com.elronor.cloudformation.notifications.v0.models

import org.joda.time.format.ISODateTimeFormat

package object json {
  import play.api.libs.json.__
  import play.api.libs.json.JsString
  import play.api.libs.json.Writes
  import play.api.libs.functional.syntax._

  /**
   * A malformed string makes UUID.fromString throw inside map.
   */
  private[v0] implicit val jsonReadsUUID = __.read[String].map(java.util.UUID.fromString)

  private[v0] implicit val jsonWritesUUID = new Writes[java.util.UUID] {
    def writes(x: java.util.UUID) = JsString(x.toString)
  }

  /**
   * The lenient ISO parser accepts several forms, date-only included, while the writer below
   * always prints the full date-time with millis and offset, so a round trip can change the text.
   */
  private[v0] implicit val jsonReadsJodaDateTime = __.read[String].map { str =>
    ISODateTimeFormat.dateTimeParser.parseDateTime(str)
  }

  private[v0] implicit val jsonWritesJodaDateTime = new Writes[org.joda.time.DateTime] {
    def writes(x: org.joda.time.DateTime) = JsString(ISODateTimeFormat.dateTime.print(x))
  }

  /**
   * Mapping depends on NotificationChannel.apply, and writing uses toString, so a round trip holds
   * only while those two agree.
   */
  implicit val jsonReadsCloudformationNotificationsNotificationChannel = __.read[String].map(NotificationChannel.apply)

  implicit val jsonWritesCloudformationNotificationsNotificationChannel = new Writes[com.elronor.cloudformation.notifications.v0.models.NotificationChannel] {
    def writes(x: com.elronor.cloudformation.notifications.v0.models.NotificationChannel) = JsString(x.toString)
  }

  /**
   * All three keys are required; a missing or mistyped one yields a JsError, and errors from
   * several fields are collected together.
   */
  implicit def jsonReadsCloudformationNotificationsDeploymentNotification: play.api.libs.json.Reads[DeploymentNotification] = {
    (
      (__ \ "deployment_id").read[String] and
      (__ \ "notification_channel").read[com.elronor.cloudformation.notifications.v0.models.NotificationChannel] and
      (__ \ "notification_time").read[Long]
    )(DeploymentNotification.apply _)
  }

  implicit def jsonWritesCloudformationNotificationsDeploymentNotification: play.api.libs.json.Writes[DeploymentNotification] = {
    (
      (__ \ "deployment_id").write[String] and
      (__ \ "notification_channel").write[com.elronor.cloudformation.notifications.v0.models.NotificationChannel] and
      (__ \ "notification_time").write[Long]
    )(unlift(DeploymentNotification.unapply _))
  }

  implicit def jsonReadsCloudformationNotificationsDeploymentScan: play.api.libs.json.Reads[DeploymentScan] = {
    (
      (__ \ "registration_id").read[java.util.UUID] and
      (__ \ "scan_time").read[Long]
    )(DeploymentScan.apply _)
  }

  implicit def jsonWritesCloudformationNotificationsDeploymentScan: play.api.libs.json.Writes[DeploymentScan] = {
    (
      (__ \ "registration_id").write[java.util.UUID] and
      (__ \ "scan_time").write[Long]
    )(unlift(DeploymentScan.unapply _))
  }

  /**
   * A single field can't use the `and` builder, so this maps one read and the writer builds the
   * object by hand.
   */
  implicit def jsonReadsCloudformationNotificationsHealthcheck: play.api.libs.json.Reads[Healthcheck] = {
    (__ \ "status").read[String].map { x => new Healthcheck(status = x) }
  }

  implicit def jsonWritesCloudformationNotificationsHealthcheck: play.api.libs.json.Writes[Healthcheck] = {
    new play.api.libs.json.Writes[Healthcheck] {
      def writes(x: Healthcheck) = play.api.libs.json.Json.obj(
        "status" -> play.api.libs.json.Json.toJson(x.status)
      )
    }
  }

  /**
   * Each element of notifications goes through the Notification reads, which never fails, so an
   * unknown element is kept as NotificationUndefinedType instead of rejecting the registration.
   */
  implicit def jsonReadsCloudformationNotificationsNewRegistration: play.api.libs.json.Reads[NewRegistration] = {
    (
      (__ \ "codedeploy_application_name").read[String] and
      (__ \ "notifications").read[Seq[Notification]]
    )(NewRegistration.apply _)
  }

  implicit def jsonWritesCloudformationNotificationsNewRegistration: play.api.libs.json.Writes[NewRegistration] = {
    (
      (__ \ "codedeploy_application_name").write[String] and
      (__ \ "notifications").write[Seq[Notification]]
    )(unlift(NewRegistration.unapply _))
  }

  implicit def jsonReadsCloudformationNotificationsNewrelicNotification: play.api.libs.json.Reads[NewrelicNotification] = {
    (__ \ "application_name").read[String].map { x => new NewrelicNotification(applicationName = x) }
  }

  implicit def jsonWritesCloudformationNotificationsNewrelicNotification: play.api.libs.json.Writes[NewrelicNotification] = {
    new play.api.libs.json.Writes[NewrelicNotification] {
      def writes(x: NewrelicNotification) = play.api.libs.json.Json.obj(
        "application_name" -> play.api.libs.json.Json.toJson(x.applicationName)
      )
    }
  }

  implicit def jsonReadsCloudformationNotificationsRegistration: play.api.libs.json.Reads[Registration] = {
    (
      (__ \ "codedeploy_application_name").read[String] and
      (__ \ "id").read[java.util.UUID] and
      (__ \ "notifications").read[Seq[Notification]]
    )(Registration.apply _)
  }

  /**
   * Notifications are written with the union writer, so a Registration holding an undefined
   * element throws when serialized.
   */
  implicit def jsonWritesCloudformationNotificationsRegistration: play.api.libs.json.Writes[Registration] = {
    (
      (__ \ "codedeploy_application_name").write[String] and
      (__ \ "id").write[java.util.UUID] and
      (__ \ "notifications").write[Seq[Notification]]
    )(unlift(Registration.unapply _))
  }

  /**
   * Tries the object under newrelic_notification; for example,
   * {"newrelic_notification":{"application_name":"app"}} gives NewrelicNotification("app"). A
   * missing key or wrong shape falls to orElse, which stores the whole element's JSON text. The
   * cast widens the type so orElse lines up.
   */
  implicit def jsonReadsCloudformationNotificationsNotification: play.api.libs.json.Reads[Notification] = {
    (__ \ "newrelic_notification").read(jsonReadsCloudformationNotificationsNewrelicNotification).asInstanceOf[play.api.libs.json.Reads[Notification]].orElse(
      play.api.libs.json.Reads(js => play.api.libs.json.JsSuccess(com.elronor.cloudformation.notifications.v0.models.NotificationUndefinedType(js.toString)))
    )
  }

  implicit def jsonWritesCloudformationNotificationsNotification: play.api.libs.json.Writes[Notification] = {
    new play.api.libs.json.Writes[Notification] {
      def writes(obj: Notification): play.api.libs.json.JsValue = {
        obj match {
          case x: com.elronor.cloudformation.notifications.v0.models.NewrelicNotification => {
            // Wraps the value under the same key the reader looks for, so the output reads back as
            // the same subtype.
            play.api.libs.json.Json.obj("newrelic_notification" -> jsonWritesCloudformationNotificationsNewrelicNotification.writes(x))
          }
          case x: com.elronor.cloudformation.notifications.v0.models.NotificationUndefinedType => {
            // Undefined values hold only raw input text and have no wrapper key, so writing throws
            // a RuntimeException; drop them before serializing.
            sys.error(s"The type[com.elronor.cloudformation.notifications.v0.models.NotificationUndefinedType] should never be serialized")
          }
        }
      }
    }
  }
}
