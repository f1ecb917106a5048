/*
 * Declares a class with no fields or members beyond those inherited from Any.
 */
package com.iqiyi.muses.resource.data.entity

class EmptyMusesEntity
