/*
 * Carries customer search filters from a caller that fills them to one that reads them; every
 * getter returns the stored field unchanged, with nothing derived. Unlike the contact and schedule
 * variants, it has no assegnatario, and it adds onlyCustomers, which starts true.
 */
package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Holds customer search filters. The setters store values unvalidated, and serializing needs every
 * held TelbetixObject to be serializable.
 */
public class CustomerSearchParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixObject capoArea;
	/**
	 * fido and scaduto are BigDecimal amounts that stay null until set, which is distinct from a
	 * zero amount.
	 */
	private BigDecimal fido;
	private TelbetixObject agente;
	private BigDecimal scaduto;
	private TelbetixObject promoter;
	private TelbetixObject tipo;
	private String ragioneSociale;
	private TelbetixObject provincia;
	/**
	 * stato is a TelbetixObject, as in ContactSearchParams, but not as in ScheduleSearchParams,
	 * whose stato is a String.
	 */
	private TelbetixObject stato;
	private Date appuntamentoDal;
	private Date appuntamentoAl;
	private boolean inAttesaDoc;
	/**
	 * A freshly built instance has this flag set unless setOnlyCustomers(false) is called, while
	 * the other boolean, inAttesaDoc, starts false.
	 */
	private boolean onlyCustomers = true;

	public TelbetixObject getCapoArea() {
		return capoArea;
	}

	public void setCapoArea(TelbetixObject capoArea) {
		this.capoArea = capoArea;
	}

	public BigDecimal getFido() {
		return fido;
	}

	public void setFido(BigDecimal fido) {
		this.fido = fido;
	}

	public TelbetixObject getAgente() {
		return agente;
	}

	public void setAgente(TelbetixObject agente) {
		this.agente = agente;
	}

	public BigDecimal getScaduto() {
		return scaduto;
	}

	public void setScaduto(BigDecimal scaduto) {
		this.scaduto = scaduto;
	}

	public TelbetixObject getPromoter() {
		return promoter;
	}

	public void setPromoter(TelbetixObject promoter) {
		this.promoter = promoter;
	}

	public TelbetixObject getTipo() {
		return tipo;
	}

	public void setTipo(TelbetixObject tipo) {
		this.tipo = tipo;
	}

	public String getRagioneSociale() {
		return ragioneSociale;
	}

	public void setRagioneSociale(String ragioneSociale) {
		this.ragioneSociale = ragioneSociale;
	}

	public TelbetixObject getProvincia() {
		return provincia;
	}

	public void setProvincia(TelbetixObject provincia) {
		this.provincia = provincia;
	}

	public TelbetixObject getStato() {
		return stato;
	}

	public void setStato(TelbetixObject stato) {
		this.stato = stato;
	}

	public Date getAppuntamentoDal() {
		return appuntamentoDal;
	}

	/**
	 * The start and end dates are set separately; neither setter checks the order of one against
	 * the other.
	 */
	public void setAppuntamentoDal(Date appuntamentDal) {
		this.appuntamentoDal = appuntamentDal;
	}
	
	public Date getAppuntamentoAl() {
		return appuntamentoAl;
	}
	
	public void setAppuntamentoAl(Date appuntamentAl) {
		this.appuntamentoAl = appuntamentAl;
	}

	public boolean isInAttesaDoc() {
		return inAttesaDoc;
	}

	public void setInAttesaDoc(boolean inAttesaDoc) {
		this.inAttesaDoc = inAttesaDoc;
	}

	public boolean isOnlyCustomers() {
		return onlyCustomers;
	}

	public void setOnlyCustomers(boolean onlyCustomers) {
		this.onlyCustomers = onlyCustomers;
	}
	

}
