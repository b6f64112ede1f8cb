package it.zenviro.webapp.custom.controllers.helper;

/**
 * Declares no members, so every instance is equivalent and carries no data.
 */
public class CreateContact {
	
}
