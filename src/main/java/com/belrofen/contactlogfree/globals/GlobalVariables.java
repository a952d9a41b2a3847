/*
 * Holds in-memory state shared across the app as an Application subclass: a multimap of string
 * pairs, ten lists of ContactDetail_DashBoard items, ten lists of IncomingUserDetails items, four
 * Boolean flags and two int counters. Each field has a plain getter and setter. No method here
 * reads, checks or changes one field based on another. Getters hand out the live objects, so
 * adding to a returned list changes what every later caller sees; a setter swaps in a new object
 * and leaves earlier holders of the old one untouched. Nothing is saved, so all state starts over
 * whenever this object is created again.
 */
package com.belrofen.contactlogfree.globals;

import android.app.Application;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.belrofen.contactlogfree.pojo.ContactDetail_DashBoard;
import com.belrofen.contactlogfree.pojo.IncomingUserDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for storing application level global variables.
 *
 */
public class GlobalVariables extends Application {

	/**
	 * ArrayListMultimap keeps every value added under a key, duplicates included, in insertion
	 * order. It starts empty rather than null. Unlike the other fields it is package-private.
	 */
	Multimap<String, String> numberDetailsMultiMap_Global = ArrayListMultimap.create();

	/**
	 * Ten contact group lists, First to Tenth, each starting as an empty ArrayList, so their
	 * getters return a non-null list unless a setter has stored null.
	 */
	private List<ContactDetail_DashBoard> globalFirstContactGroup = new ArrayList<ContactDetail_DashBoard>();
	private List<ContactDetail_DashBoard> globalSecondContactGroup = new ArrayList<ContactDetail_DashBoard>();
	private List<ContactDetail_DashBoard> globalThirdContactGroup = new ArrayList<ContactDetail_DashBoard>();
	private List<ContactDetail_DashBoard> globalForthContactGroup = new ArrayList<ContactDetail_DashBoard>();
	private List<ContactDetail_DashBoard> globalFifthContactGroup = new ArrayList<ContactDetail_DashBoard>();
	private List<ContactDetail_DashBoard> globalSixthContactGroup = new ArrayList<ContactDetail_DashBoard>();
	private List<ContactDetail_DashBoard> globalSeventhContactGroup = new ArrayList<ContactDetail_DashBoard>();
	private List<ContactDetail_DashBoard> globalEightContactGroup = new ArrayList<ContactDetail_DashBoard>();
	private List<ContactDetail_DashBoard> globalNinthContactGroup = new ArrayList<ContactDetail_DashBoard>();
	private List<ContactDetail_DashBoard> globalTenthContactGroup = new ArrayList<ContactDetail_DashBoard>();

	/**
	 * Ten matching messaging group lists of IncomingUserDetails, also starting empty.
	 */
	private List<IncomingUserDetails> globalFirstMessagingGroup = new ArrayList<IncomingUserDetails>();
	private List<IncomingUserDetails> globalSecondMessagingGroup = new ArrayList<IncomingUserDetails>();
	private List<IncomingUserDetails> globalThirdMessagingGroup = new ArrayList<IncomingUserDetails>();
	private List<IncomingUserDetails> globalForthMessagingGroup = new ArrayList<IncomingUserDetails>();
	private List<IncomingUserDetails> globalFifthMessagingGroup = new ArrayList<IncomingUserDetails>();
	private List<IncomingUserDetails> globalSixthMessagingGroup = new ArrayList<IncomingUserDetails>();
	private List<IncomingUserDetails> globalSeventhMessagingGroup = new ArrayList<IncomingUserDetails>();
	private List<IncomingUserDetails> globalEightMessagingGroup = new ArrayList<IncomingUserDetails>();
	private List<IncomingUserDetails> globalNinthMessagingGroup = new ArrayList<IncomingUserDetails>();
	private List<IncomingUserDetails> globalTenthMessagingGroup = new ArrayList<IncomingUserDetails>();

	/**
	 * Boxed Boolean flags start as null, not false, until their setters run. Reading one into a
	 * boolean before it is set throws NullPointerException on unboxing.
	 */
	private Boolean contactUpdated;
	private Boolean phoneStateChanges;
	private Boolean chatScreenActive;
	private Boolean accesseddMessages;

	/**
	 * Both counters start at 0, and their setters store any int, negative included.
	 */
	private int counter;
	private int chatScreenActiveCounter;

	/**
	 * Returns the multimap itself, so puts made through the result are seen by every other caller.
	 */
	public Multimap<String, String> getNumberDetailsMultiMap_Global() {
		return numberDetailsMultiMap_Global;
	}

	/**
	 * Replaces the whole multimap; references obtained earlier keep pointing at the old one.
	 */
	public void setNumberDetailsMultiMap_Global(
			Multimap<String, String> numberDetailsMultiMap_Global) {
		this.numberDetailsMultiMap_Global = numberDetailsMultiMap_Global;
	}

	/**
	 * Returns the stored list itself, as every group getter below does.
	 */
	public List<ContactDetail_DashBoard> getGlobalFirstContactGroup() {
		return globalFirstContactGroup;
	}

	/**
	 * Stores the given list by reference, null included, so the next get returns exactly what was
	 * passed; the other group setters behave the same way.
	 */
	public void setGlobalFirstContactGroup(
			List<ContactDetail_DashBoard> globalFirstContactGroup) {
		this.globalFirstContactGroup = globalFirstContactGroup;
	}

	public List<ContactDetail_DashBoard> getGlobalSecondContactGroup() {
		return globalSecondContactGroup;
	}

	public void setGlobalSecondContactGroup(
			List<ContactDetail_DashBoard> globalSecondContactGroup) {
		this.globalSecondContactGroup = globalSecondContactGroup;
	}

	public List<ContactDetail_DashBoard> getGlobalThirdContactGroup() {
		return globalThirdContactGroup;
	}

	public void setGlobalThirdContactGroup(
			List<ContactDetail_DashBoard> globalThirdContactGroup) {
		this.globalThirdContactGroup = globalThirdContactGroup;
	}

	public List<ContactDetail_DashBoard> getGlobalForthContactGroup() {
		return globalForthContactGroup;
	}

	public void setGlobalForthContactGroup(
			List<ContactDetail_DashBoard> globalForthContactGroup) {
		this.globalForthContactGroup = globalForthContactGroup;
	}

	public List<ContactDetail_DashBoard> getGlobalFifthContactGroup() {
		return globalFifthContactGroup;
	}

	public void setGlobalFifthContactGroup(
			List<ContactDetail_DashBoard> globalFifthContactGroup) {
		this.globalFifthContactGroup = globalFifthContactGroup;
	}

	public List<ContactDetail_DashBoard> getGlobalSixthContactGroup() {
		return globalSixthContactGroup;
	}

	public void setGlobalSixthContactGroup(
			List<ContactDetail_DashBoard> globalSixthContactGroup) {
		this.globalSixthContactGroup = globalSixthContactGroup;
	}

	public List<ContactDetail_DashBoard> getGlobalSeventhContactGroup() {
		return globalSeventhContactGroup;
	}

	public void setGlobalSeventhContactGroup(
			List<ContactDetail_DashBoard> globalSeventhContactGroup) {
		this.globalSeventhContactGroup = globalSeventhContactGroup;
	}

	public List<ContactDetail_DashBoard> getGlobalEightContactGroup() {
		return globalEightContactGroup;
	}

	public void setGlobalEightContactGroup(
			List<ContactDetail_DashBoard> globalEightContactGroup) {
		this.globalEightContactGroup = globalEightContactGroup;
	}

	public List<ContactDetail_DashBoard> getGlobalNinthContactGroup() {
		return globalNinthContactGroup;
	}

	public void setGlobalNinthContactGroup(
			List<ContactDetail_DashBoard> globalNinthContactGroup) {
		this.globalNinthContactGroup = globalNinthContactGroup;
	}

	public List<ContactDetail_DashBoard> getGlobalTenthContactGroup() {
		return globalTenthContactGroup;
	}

	public void setGlobalTenthContactGroup(
			List<ContactDetail_DashBoard> globalTenthContactGroup) {
		this.globalTenthContactGroup = globalTenthContactGroup;
	}

	/**
	 * Messaging group accessors mirror the contact group ones, holding IncomingUserDetails items
	 * instead.
	 */
	public List<IncomingUserDetails> getGlobalFirstMessagingGroup() {
		return globalFirstMessagingGroup;
	}

	public void setGlobalFirstMessagingGroup(
			List<IncomingUserDetails> globalFirstMessagingGroup) {
		this.globalFirstMessagingGroup = globalFirstMessagingGroup;
	}

	public List<IncomingUserDetails> getGlobalSecondMessagingGroup() {
		return globalSecondMessagingGroup;
	}

	public void setGlobalSecondMessagingGroup(
			List<IncomingUserDetails> globalSecondMessagingGroup) {
		this.globalSecondMessagingGroup = globalSecondMessagingGroup;
	}

	public List<IncomingUserDetails> getGlobalThirdMessagingGroup() {
		return globalThirdMessagingGroup;
	}

	public void setGlobalThirdMessagingGroup(
			List<IncomingUserDetails> globalThirdMessagingGroup) {
		this.globalThirdMessagingGroup = globalThirdMessagingGroup;
	}

	public List<IncomingUserDetails> getGlobalForthMessagingGroup() {
		return globalForthMessagingGroup;
	}

	public void setGlobalForthMessagingGroup(
			List<IncomingUserDetails> globalForthMessagingGroup) {
		this.globalForthMessagingGroup = globalForthMessagingGroup;
	}

	public List<IncomingUserDetails> getGlobalFifthMessagingGroup() {
		return globalFifthMessagingGroup;
	}

	public void setGlobalFifthMessagingGroup(
			List<IncomingUserDetails> globalFifthMessagingGroup) {
		this.globalFifthMessagingGroup = globalFifthMessagingGroup;
	}

	public List<IncomingUserDetails> getGlobalSixthMessagingGroup() {
		return globalSixthMessagingGroup;
	}

	public void setGlobalSixthMessagingGroup(
			List<IncomingUserDetails> globalSixthMessagingGroup) {
		this.globalSixthMessagingGroup = globalSixthMessagingGroup;
	}

	public List<IncomingUserDetails> getGlobalSeventhMessagingGroup() {
		return globalSeventhMessagingGroup;
	}

	public void setGlobalSeventhMessagingGroup(
			List<IncomingUserDetails> globalSeventhMessagingGroup) {
		this.globalSeventhMessagingGroup = globalSeventhMessagingGroup;
	}

	public List<IncomingUserDetails> getGlobalEightMessagingGroup() {
		return globalEightMessagingGroup;
	}

	public void setGlobalEightMessagingGroup(
			List<IncomingUserDetails> globalEightMessagingGroup) {
		this.globalEightMessagingGroup = globalEightMessagingGroup;
	}

	public List<IncomingUserDetails> getGlobalNinthMessagingGroup() {
		return globalNinthMessagingGroup;
	}

	public void setGlobalNinthMessagingGroup(
			List<IncomingUserDetails> globalNinthMessagingGroup) {
		this.globalNinthMessagingGroup = globalNinthMessagingGroup;
	}

	public List<IncomingUserDetails> getGlobalTenthMessagingGroup() {
		return globalTenthMessagingGroup;
	}

	public void setGlobalTenthMessagingGroup(
			List<IncomingUserDetails> globalTenthMessagingGroup) {
		this.globalTenthMessagingGroup = globalTenthMessagingGroup;
	}

	/**
	 * Returns 0 until setCounter is first called.
	 */
	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	/**
	 * Returns null until setChatScreenActive has been called, as do the other Boolean getters.
	 */
	public Boolean getChatScreenActive() {
		return chatScreenActive;
	}

	public void setChatScreenActive(Boolean chatScreenActive) {
		this.chatScreenActive = chatScreenActive;
	}

	/**
	 * Kept apart from counter; setting one never changes the other.
	 */
	public int getChatScreenActiveCounter() {
		return chatScreenActiveCounter;
	}

	public void setChatScreenActiveCounter(int chatScreenActiveCounter) {
		this.chatScreenActiveCounter = chatScreenActiveCounter;
	}

	/**
	 * Null until set, like the other flags.
	 */
	public Boolean getAccesseddMessages() {
		return accesseddMessages;
	}

	public void setAccesseddMessages(Boolean accesseddMessages) {
		this.accesseddMessages = accesseddMessages;
	}

	/**
	 * Null until set; callers comparing it with true should allow for null.
	 */
	public Boolean getPhoneStateChanges() {
		return phoneStateChanges;
	}

	public void setPhoneStateChanges(Boolean phoneStateChanges) {
		this.phoneStateChanges = phoneStateChanges;
	}

	/**
	 * Null until setContactUpdated runs, so a caller cannot tell "never set" from "set to null".
	 */
	public Boolean getContactUpdated() {
		return contactUpdated;
	}

	/**
	 * Accepts null as well as true or false, and null puts the flag back in its unset state.
	 */
	public void setContactUpdated(Boolean contactUpdated) {
		this.contactUpdated = contactUpdated;
	}

}
