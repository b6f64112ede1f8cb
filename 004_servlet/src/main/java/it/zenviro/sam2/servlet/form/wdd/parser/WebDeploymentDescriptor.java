package it.zenviro.sam2.servlet.form.wdd.parser;

/**
 * The login and error pages of the form login, as the web deployment descriptor names them.
 */
public class WebDeploymentDescriptor {

	private String formLoginPage;
	private String formErrorPage;

	public String getFormLoginPage() {
		return formLoginPage;
	}

	public void setFormLoginPage(String formLoginPage) {
		this.formLoginPage = formLoginPage;
	}

	public String getFormErrorPage() {
		return formErrorPage;
	}

	public void setFormErrorPage(String formErrorPage) {
		this.formErrorPage = formErrorPage;
	}
}
