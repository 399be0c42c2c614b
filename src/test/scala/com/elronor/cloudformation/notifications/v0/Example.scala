package com.elronor.cloudformation.notifications.v0

import com.elronor.cloudformation.notifications.v0.models._
import com.elronor.cloudformation.notifications.v0.models.json._
import play.api.libs.json.Json

/**
 * Reads a Registration as JSON from standard input, prints it, then prints it written back as JSON.
 */
object Example {

  def main(args: Array[String]): Unit = {
    val registration = Json.parse(System.in).as[Registration]
    println(registration)
    println(Json.toJson(registration))
  }

}
