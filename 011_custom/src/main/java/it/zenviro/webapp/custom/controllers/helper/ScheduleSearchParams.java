/*
 * Holds schedule search filters as a serializable bean whose setters store values unchecked and
 * whose getters return them unchanged. It has the same filters as ContactSearchParams except code
 * and visitaDaFissare, and it keeps stato as a String.
 */
package it.zenviro.webapp.custom.controllers.helper;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializing an instance needs each non-null TelbetixObject field to be serializable; the Date
 * and BigDecimal fields already are.
 */
public class ScheduleSearchParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixObject capoArea;
	/**
	 * fido and scaduto stay null until set, and callers must tell that apart from a zero amount.
	 */
	private BigDecimal fido;
	private TelbetixObject agente;
	private BigDecimal scaduto;
	private TelbetixObject promoter;
	private TelbetixObject tipo;
	private String ragioneSociale;
	private TelbetixObject provincia;
	private TelbetixObject assegnatario;
	/**
	 * The bounds of the date range are set separately; nothing checks that appuntamentoDal is not
	 * after appuntamentoAl.
	 */
	private Date appuntamentoDal;
	private Date appuntamentoAl;
	private boolean inAttesaDoc;
	/**
	 * stato starts as an empty string rather than null, so reading it before any set gives "",
	 * though setStato(null) still stores null.
	 */
	private String stato = "";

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

	public Date getAppuntamentoDal() {
		return appuntamentoDal;
	}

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

	public TelbetixObject getAssegnatario() {
		return assegnatario;
	}

	public void setAssegnatario(TelbetixObject assegnatario) {
		this.assegnatario = assegnatario;
	}

	public String getStato() {
		return stato;
	}

	public void setStato(String stato) {
		this.stato = stato;
	}
	
	

}
