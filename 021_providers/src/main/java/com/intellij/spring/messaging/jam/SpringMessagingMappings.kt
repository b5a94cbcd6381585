package com.intellij.spring.messaging.jam

import com.intellij.jam.JamBaseElement
import com.intellij.jam.reflect.JamClassMeta
import com.intellij.jam.reflect.JamMethodMeta
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementRef
import com.intellij.psi.PsiMethod

/** A @MessageMapping: on a class it sets the destination prefix, on a method it makes a message handler. */
abstract class SpringMessageMapping<Psi : com.intellij.psi.PsiMember>(ref: PsiElementRef<*>) : JamBaseElement<Psi>(ref) {
  class ClassMapping(ref: PsiElementRef<*>) : SpringMessageMapping<PsiClass>(ref) {
    companion object {
      @JvmField
      val META: JamClassMeta<ClassMapping> = JamClassMeta(ClassMapping::class.java) { ClassMapping(it) }
    }
  }

  class MethodMapping(ref: PsiElementRef<*>) : SpringMessageMapping<PsiMethod>(ref) {
    companion object {
      @JvmField
      val META: JamMethodMeta<MethodMapping> = JamMethodMeta(MethodMapping::class.java) { MethodMapping(it) }
    }
  }
}

/** A @SubscribeMapping handler method. */
class SpringSubscribeMapping(ref: PsiElementRef<*>) : JamBaseElement<PsiMethod>(ref) {
  companion object {
    @JvmField
    val META: JamMethodMeta<SpringSubscribeMapping> = JamMethodMeta(SpringSubscribeMapping::class.java) { SpringSubscribeMapping(it) }
  }
}

/** A handler method's @SendTo destination. */
class SpringSendTo(ref: PsiElementRef<*>) : JamBaseElement<PsiMethod>(ref) {
  companion object {
    @JvmField
    val META: JamMethodMeta<SpringSendTo> = JamMethodMeta(SpringSendTo::class.java) { SpringSendTo(it) }
  }
}

/** A handler method's @SendToUser destination. */
class SpringSendToUser(ref: PsiElementRef<*>) : JamBaseElement<PsiMethod>(ref) {
  companion object {
    @JvmField
    val META: JamMethodMeta<SpringSendToUser> = JamMethodMeta(SpringSendToUser::class.java) { SpringSendToUser(it) }
  }
}
