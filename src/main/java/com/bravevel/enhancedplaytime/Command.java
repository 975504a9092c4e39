package com.bravevel.enhancedplaytime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a /playtime subcommand method for CommandManager, which reads it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Command {
	String[] aliases();
	String description();
	String[] permissions() default {};
	String[] usage() default {};
	String[] help() default {};
	int min() default 0;
	/**
	 * -1 allows any number of arguments.
	 */
	int max() default -1;
	boolean onlyPlayers() default false;
}
