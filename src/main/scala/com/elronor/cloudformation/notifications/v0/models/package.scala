package com.elronor.cloudformation.notifications.v0.models {

  case class DeploymentNotification(
    deploymentId: String,
    notificationChannel: com.elronor.cloudformation.notifications.v0.models.NotificationChannel,
    notificationTime: Long
  )

  case class DeploymentScan(
    registrationId: _root_.java.util.UUID,
    scanTime: Long
  )

  /**
   * Basic response for the healthcheck endpoint
   */
  case class Healthcheck(
    status: String
  )

  case class NewRegistration(
    codedeployApplicationName: String,
    notifications: Seq[com.elronor.cloudformation.notifications.v0.models.Notification]
  )

  case class NewrelicNotification(
    applicationName: String
  ) extends Notification

  case class Registration(
    codedeployApplicationName: String,
    id: _root_.java.util.UUID,
    notifications: Seq[com.elronor.cloudformation.notifications.v0.models.Notification]
  )

  /**
   * Sealed, so matches on Notification are checked for exhaustiveness.
   */
  sealed trait Notification

  /**
   * Provides future compatibility in clients - in the future, when a type is added
   * to the union Notification, it will need to be handled in the client code.
   */
  case class NotificationUndefinedType(
    description: String
  ) extends Notification

  sealed trait NotificationChannel

  object NotificationChannel {

    case object Newrelic extends NotificationChannel { override def toString = "newrelic" }

    /**
     * UNDEFINED captures values that are sent either in error or
     * that were added by the server after this library was
     * generated. We want to make it easy and obvious for users of
     * this library to handle this case gracefully.
     *
     * We use all CAPS for the variable name to avoid collisions
     * with the camel cased values above.
     */
    case class UNDEFINED(override val toString: String) extends NotificationChannel

    /**
     * all returns a list of all the valid, known values. We use
     * lower case to avoid collisions with the camel cased values
     * above.
     */
    val all = Seq(Newrelic)

    /**
     * Keys are the lower-cased toString of each entry in all, so a new channel is recognised only
     * once it is listed in all.
     */
    private[this]
    val byName = all.map(x => x.toString.toLowerCase -> x).toMap

    /**
     * Never fails. An unknown value becomes UNDEFINED holding the string exactly as given, so
     * "Slack" keeps its casing and round-trips through toString.
     */
    def apply(value: String): NotificationChannel = fromString(value).getOrElse(UNDEFINED(value))

    /**
     * The lookup ignores case: "NewRelic" and "NEWRELIC" both give Newrelic. Unknown values give
     * None.
     */
    def fromString(value: String): Option[NotificationChannel] = byName.get(value.toLowerCase)

  }

}
